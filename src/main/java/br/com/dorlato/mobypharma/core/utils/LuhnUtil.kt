/*
 * Checks a card number's digits with the Luhn rule before they are accepted.
 */
package br.com.dorlato.mobypharma.core.utils

class LuhnUtil {

    companion object {

        /**
         * Luhn check of a card number: from the right, every second digit is doubled (minus 9 when
         * above 9) and the total must be a multiple of 10. Any non-digit fails.
         */
        fun Check(ccNumber: String): Boolean {
            var sum = 0
            var alternate = false
            // Walks right to left, doubling every second digit. For example, "18": 8 stays 8, 1
            // doubles to 2, the sum is 10, so the number passes.
            for (i in ccNumber.length - 1 downTo 0) {
                // Spaces or dashes make the check fail, so callers must strip them first.
                var n = ccNumber[i].digitToIntOrNull() ?: return false
                if (alternate) {
                    n *= 2
                    if (n > 9) n -= 9
                }
                sum += n
                alternate = !alternate
            }
            // An empty string sums to 0 and so passes.
            return sum % 10 == 0
        }
    }
}
