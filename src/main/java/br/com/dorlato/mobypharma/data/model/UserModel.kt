/*
 * Holder of user profile and sign-up fields, with empty-string defaults and a nullable gender
 * code.
 */
package br.com.dorlato.mobypharma.data.model

class UserModel (
    var name: String = "",
    var email: String = "",
    var phone: String = "",
    var cpf: String = "",
    var birthday: String = "",
    var gender: Int? = null,
    var picture: String = "",
    var pwd: String = "",
    var confirmPwd: String = ""
)
