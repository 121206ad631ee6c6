/*
 * Shows one page of text chosen by an integer page type. onCreate reads the type from the "dato"
 * argument. onCreateView picks the title layout for type 0 and the text layout otherwise.
 * onActivityCreated then fills the R.id.textos container with one inflated TextView per entry of
 * the type's string array: portada for 0, instrucciones for 1 and changelog for anything else.
 */
package com.pelsafen.weather.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsafen.weather.widgets.R;

/**
 * Fragment para mostrar la información del menu principal.
 */
public class MainFragment
		extends Fragment
{
	private int pageType;
	
	/**
	 * Obtener referencia al recurso de strings.
	 * 
	 * @return id recurso
	 */
	private int getArrayResource()
	{
		int resource;
		// Any value other than 0 or 1 falls through to the changelog, e.g. 2 or 7.
		if (this.pageType == 0)
		{
			resource = R.array.portada;
		}
		else if (this.pageType == 1)
		{
			resource = R.array.instrucciones;
		}
		else
		{
			resource = R.array.changelog;
		}
		return resource;
	}
	
	/**
	 * Añadir los textos correspondientes.
	 * 
	 * @param context
	 * @param inflater
	 * @param layout
	 */
	private void addTextos(Context context, LayoutInflater inflater,
			LinearLayout layout)
	{
		String[] param = context.getResources().getStringArray(
				getArrayResource());
		for (String p : param)
		{
			// Inflated with no parent, so the row gets its layout params only when addView below
			// attaches it.
			TextView tv = (TextView) inflater.inflate(R.layout.main_texto, null);
			tv.setText(p);
			
			// On the changelog page, lines starting with "Versión" become bold headers and every
			// other line shrinks to size 10; the other pages center each line.
			if (this.pageType == 2)
			{
				if (p.startsWith("Versión")) //$NON-NLS-1$
				{
					tv.setTypeface(Typeface.DEFAULT_BOLD);
				}
				else
				{
					tv.setTextSize(10);
				}
			}
			else
			{
				tv.setGravity(Gravity.CENTER);
			}
			
			layout.addView(tv);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		LinearLayout layout = (LinearLayout) getView().findViewById(
				R.id.textos);
		addTextos(getActivity(), getLayoutInflater(savedInstanceState), layout);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		// Without arguments the page defaults to the changelog (2); with arguments that lack
		// "dato", getInt returns 0, the title page.
		this.pageType = args != null ? args.getInt("dato") : 2; //$NON-NLS-1$
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view;
		if (this.pageType == 0)
		{
			view = inflater.inflate(R.layout.main_titulo, container, false);
		}
		else
		{
			view = inflater.inflate(R.layout.main_textos, container, false);
		}
		
		return view;
	}
}
