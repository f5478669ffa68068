/*
 * Declares an empty public class with no fields or methods.
 */
package com.bradano.youling.bean;

public class Record {
}
