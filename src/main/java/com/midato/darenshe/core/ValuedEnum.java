package com.midato.darenshe.core;

/**
 * Enums expose a stored code through getValue and their constant name through getEnumName.
 */
public interface ValuedEnum {
    /**
     * get value
     * @return
     */
    public Object getValue();

    /**
     * get enum name
     *
     * @return
     */
    public String getEnumName();
}
