/*
 * Holds a city's name, tenant and uf as required strings.
 */
package br.com.dorlato.mobypharma.data.model

class CityModel (
    var name: String,
    var tenant: String,
    var uf: String
): IModel
