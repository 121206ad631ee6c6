/*
 * Widget provider mapped to size code 2; all behaviour is inherited.
 */
package com.pelsafen.weather.widget;

public class AemetWidgetProviderSmall extends AbstractAemetWidgetProvider {
}
