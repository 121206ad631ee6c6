/*
 * Sorts widget-configuration list items into a fixed group order by tipo, and puts each preset
 * header just before the rows of its group.
 */
package com.pelsafen.weather.view;

import java.util.Comparator;

class ItemComparator implements Comparator {
	/**
	 * Worked ranks: preset 1 → -1, tipo 5 → 0, tipo 1 → 1, preset 2 → 2, tipo 9 → 3, tipo 2 → 4,
	 * preset 3 → 5, any other tipo → 7.
	 */
	private int rank(WidgetTipoItem item) {
		int nivel;
		
		switch (item.tipo) {
		case 5 :
			nivel = 0;
			break;
		case 1 :
			nivel = 1;
			break;
		case 9 :
            nivel = 3;
            break;
		case 2 :
            nivel = 4;
            break;
		default :
			nivel = 7;
		}
		
		// Las cabeceras van delante de sus filas
		if (item.preset) {
			nivel -= 2;
		}

		return nivel;
	}

	/**
	 * Ranks lie between -1 and 7, so the difference cannot overflow.
	 */
	public int compareItems(WidgetTipoItem o1, WidgetTipoItem o2) {
		return rank(o1) - rank(o2);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((WidgetTipoItem) o1, (WidgetTipoItem) o2);
	}
}
