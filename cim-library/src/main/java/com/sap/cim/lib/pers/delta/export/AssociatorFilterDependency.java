package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Instances of the dependent class are filtered when they have no unfiltered associator of the
 * antecedent class through the association. Direct: derived from the filtered antecedents at once.
 */
public final class AssociatorFilterDependency {

    public final ElementName dependent;
    public final ElementName association;
    public final ElementName antecedent;
    public final boolean direct;

    public AssociatorFilterDependency(ElementName dependent, ElementName association, ElementName antecedent, boolean direct) {
        this.dependent = dependent;
        this.association = association;
        this.antecedent = antecedent;
        this.direct = direct;
    }
}
