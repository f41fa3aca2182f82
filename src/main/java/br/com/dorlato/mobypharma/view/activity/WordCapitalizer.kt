/*
 * Lowercases a string, then uppercases its first character.
 */
package br.com.dorlato.mobypharma.view.activity

internal object WordCapitalizer : (String) -> CharSequence {
    override fun invoke(it: String) = it.toLowerCase().capitalize()
}
