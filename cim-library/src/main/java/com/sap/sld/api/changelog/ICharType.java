/*
 * Lets a change log type be sent as a single character in request parameters.
 */
package com.sap.sld.api.changelog;

interface ICharType
{
   char toChar();
}
