/*
 * Creates a Module, optionally as root, and runs the declaration block on it.
 */
package app.di2

import di.module.Module

fun createModule(
    root: Boolean = false,
    moduleDeclaration: Module.() -> Unit
) = Module(root).apply(moduleDeclaration)
