package com.torneno.coverage.controllers;

/**
 * A code coverage controller that collects no coverage.
 */
public class CodeCoverageNoOpController implements CodeCoverageController {
}
