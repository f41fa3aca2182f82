/*
 * Validates CPF, e-mail and CEP strings through companion functions. isCPF keeps only digits and
 * recomputes both check digits modulo 11; isEmail uses the platform e-mail pattern, and isCep
 * checks only that the text has nine characters including a hyphen.
 */
package br.com.dorlato.mobypharma.core.utils

import android.util.Patterns

class Validator {
    companion object {
        // Rejects repeated-digit CPFs and checks the two verification digits
        fun isCPF(document: String): Boolean {
            if (document.isEmpty()) return false
            val chars: MutableList<Char> = document.filter { it.isDigit() }.toMutableList()
            val numbers: MutableList<Int> = chars.map { it.toString().toInt() }.toMutableList()
            if (numbers.size != 11) return false
            if (numbers == MutableList(11) {0}) return false
            if (numbers == MutableList(11) {1}) return false
            if (numbers == MutableList(11) {2}) return false
            if (numbers == MutableList(11) {3}) return false
            if (numbers == MutableList(11) {4}) return false
            if (numbers == MutableList(11) {5}) return false
            if (numbers == MutableList(11) {6}) return false
            if (numbers == MutableList(11) {7}) return false
            if (numbers == MutableList(11) {8}) return false
            if (numbers == MutableList(11) {9}) return false
            // Weights 1 to 9 apply to the first nine digits: 111.444.777-35 sums to 234, and 234
            // mod 11 is 3.
            val firstValidateDigit = ((0..8).map { (it + 1) * numbers[it] }.sum() % 11)
                    .let { if (it >= 10) 0 else it }
            // Weights 0 to 8 apply to the first nine digits, plus 9 times the first check digit:
            // 198 + 27 = 225, and 225 mod 11 is 5, so 111.444.777-35 is valid.
            val secondValidateDigit = (((0..8).map { it * numbers[it] }.sum() + firstValidateDigit * 9) % 11)
                    .let { if (it >= 10) 0 else it }
            return numbers[9] == firstValidateDigit
                    && numbers[10] == secondValidateDigit
        }

        fun isEmail(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        fun isCep(cep: String): Boolean {
            return cep.contains("-") && cep.length == 9
        }
    }
}
