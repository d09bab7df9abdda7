/*
 * Extends ComponentProvider with access to a Repository, which each implementer must supply.
 */
package provider

import repository.Repository

interface ScopedProvider : ComponentProvider {
    fun getRepository(): Repository
}
