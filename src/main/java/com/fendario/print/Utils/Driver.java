/*
 * Pairs a name string with a value string, set in the constructor and read through getters.
 */
package com.fendario.print.Utils;

class Driver{

    String name;

    String value;

    Driver(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
    String getName()
    {
        return name;
    }
    String getValue()
    {
        return value;
    }
}
