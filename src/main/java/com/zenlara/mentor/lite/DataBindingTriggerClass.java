/*
 * Empty public class declaring no fields, methods or explicit constructors.
 */
package com.zenlara.mentor.lite;

public class DataBindingTriggerClass {
}
