/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.pelrara.height.entity;

public class UpdateEvent {

}
