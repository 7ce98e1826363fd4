/*
 * Empty class with no fields or methods, so it adds only a type name.
 */
package com.zalveno.sdfyy.section.eye.javabean;

public class Section {
}
