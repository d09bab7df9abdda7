/*
 * Top-level factory, named ParametersFactory for Java, returning empty parameters.
 */
@file:JvmName("ParametersFactory")

package di.parameters

fun create(): DefinitionParameters {
    return DefinitionParameters()
}
