/*
 * Widget provider mapped to size code 1; all behaviour is inherited.
 */
package com.pelsafen.weather.widget;

public class AemetWidgetProviderSmallSlim extends AbstractAemetWidgetProvider {
}
