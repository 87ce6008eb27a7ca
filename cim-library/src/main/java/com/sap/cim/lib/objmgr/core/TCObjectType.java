package com.sap.cim.lib.objmgr.core;

/**
 * Kind of object a buffered change refers to. The id is the character the change buffer switches
 * on.
 */
enum TCObjectType {
    NAMESPACE('N'),
    QUALIFIER('Q'),
    CLASS('C'),
    INSTANCE('I'),
    CL_ENTRY('L');

    private final char id;

    private TCObjectType(char id) {
        this.id = id;
    }

    char getID() {
        return id;
    }
}
