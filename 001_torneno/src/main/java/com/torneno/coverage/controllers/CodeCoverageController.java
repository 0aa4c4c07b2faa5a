package com.torneno.coverage.controllers;

/**
 * Controls code coverage collection for expressions.
 */
public interface CodeCoverageController {
}
