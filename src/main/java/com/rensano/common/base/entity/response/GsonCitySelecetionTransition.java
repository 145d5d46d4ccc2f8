/*
 * Serializable payload type for the city-selection reply; it declares no fields.
 */
package com.rensano.common.base.entity.response;

import java.io.Serializable;

public class GsonCitySelecetionTransition implements Serializable {
}
