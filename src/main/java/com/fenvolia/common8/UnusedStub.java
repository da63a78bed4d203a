package com.fenvolia.common8;

/**
 * Has no members; nothing refers to it.
 */
public class UnusedStub {

}
