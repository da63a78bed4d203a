package com.fenvolia.common8;

/**
 * Has no members; the shown files never refer to it.
 */
public class UnusedStub {

}
