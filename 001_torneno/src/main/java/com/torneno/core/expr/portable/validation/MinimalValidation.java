package com.torneno.core.expr.portable.validation;

/**
 * The validation of the minimal environment.
 */
public class MinimalValidation implements Validation {
}
