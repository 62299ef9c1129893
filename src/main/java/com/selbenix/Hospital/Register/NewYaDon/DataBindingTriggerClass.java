/*
 * Declares a public class with no members of its own; it is empty.
 */
package com.selbenix.Hospital.Register.NewYaDon;

public class DataBindingTriggerClass {
}
