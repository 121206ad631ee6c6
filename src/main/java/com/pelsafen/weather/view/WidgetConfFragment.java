/*
 * Configuration step where the user chooses how many entries a widget shows, which day or hour
 * offset it starts from, and morning or afternoon. onCreateView binds the views, onActivityCreated
 * reads the arguments and shapes the screen by widget type and size, and the next button reports
 * the choices to the host through DateSelectionListener. Types 2 and 9 offer hour offsets and hide
 * the AM/PM choice, types 1 and 5 offer seven days, and the rest offer two. onAttach throws unless
 * the host implements the listener.
 */
package com.pelsafen.weather.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.pelsafen.weather.widgets.R;

/**
 * Pagina para seleccionar el número, el día y la hora del widget.
 */
public class WidgetConfFragment
		extends Fragment
		implements OnSeekBarChangeListener, OnCheckedChangeListener,
		OnClickListener
{
	private RadioGroup numeroGroup;
	private RadioGroup ampmGroup;
	private TextView tituloDia;
	private SeekBar diaSeekBar;
	private TextView textoDia;
	private TextView franjaHoraria;
	/**
	 * Label for each seek bar position; the progress value is the index into this array.
	 */
	private String[] opciones;
	private int tipoWidget;
	
	/**
	 * Starting values from the arguments: numero chooses which count radio is pre-checked, dia the
	 * seek bar position and tarde the AM/PM choice.
	 */
	private int tamano;
	private int numero;
	private int dia;
	private boolean tarde;
	
	/**
	 * Activity to notify when information is selected.
	 */
	private DateSelectionListener mListener;
	
	/**
	 * Insertar texto en el elemento del radiogroup elegido.
	 * 
	 * @param id
	 *            elemento de la interfaz
	 * @param texto
	 *            texto a introducir
	 */
	private void setRadioOption(int id, String texto)
	{
		// Does nothing until the fragment's view exists.
		View v = getView();
		if (v != null)
		{
			RadioButton radio = (RadioButton) v.findViewById(id);
			// A null text hides the option, which lets each size branch offer two or three counts.
			if (texto == null)
			{
				radio.setVisibility(View.GONE);
			}
			else
			{
				// The text must be an integer string. Its value becomes the tag that onClick reads
				// back as the chosen count, e.g. "5" gets tag 5 and is checked when numero is 5.
				int tag = Integer.parseInt(texto);
				radio.setVisibility(View.VISIBLE);
				radio.setText(texto);
				radio.setTag(tag);
				
				if (numero == tag)
				{
					radio.setChecked(true);
				}
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		
		if (args != null)
		{
			tipoWidget = args.getInt("tipoWidget"); //$NON-NLS-1$
			tamano = args.getInt("tamaño"); //$NON-NLS-1$
			numero = args.getInt("numero"); //$NON-NLS-1$
			dia = args.getInt("dia"); //$NON-NLS-1$
			tarde = args.getBoolean("tarde"); //$NON-NLS-1$
		}
		
		// Hour-based types: 20 labels, where index 0 is the latest hour and index i is i hours
		// before.
		if (tipoWidget == 2 || tipoWidget == 9)
		{
			opciones = new String[20];
			opciones[0] = "Última hora"; //$NON-NLS-1$
			opciones[1] = "1 hora antes"; //$NON-NLS-1$
			for (int i = 2; i < opciones.length; i++)
			{
				opciones[i] = i + " horas antes"; //$NON-NLS-1$
			}
			
			ampmGroup.setVisibility(View.GONE);
			franjaHoraria.setVisibility(View.GONE);
			tituloDia.setText(R.string.widget_conf_hora);
		}
		else if (tipoWidget == 1 || tipoWidget == 5)
		{
			opciones = new String[7];
			opciones[0] = "Hoy"; //$NON-NLS-1$
			opciones[1] = "Mañana"; //$NON-NLS-1$
			opciones[2] = "Pasado Mañana"; //$NON-NLS-1$
			for (int i = 3; i < opciones.length; i++)
			{
				// Indexes 3 to 6 get generic "Dia n" labels after the three named days.
				opciones[i] = "Dia " + i; //$NON-NLS-1$
			}
			
			tituloDia.setText(R.string.widget_conf_dia);
			franjaHoraria.setText(R.string.widget_conf_franja);
		}
		else
		{
			opciones = new String[2];
			opciones[0] = "Hoy"; //$NON-NLS-1$
			opciones[1] = "Mañana"; //$NON-NLS-1$
			
			tituloDia.setText(R.string.widget_conf_dia);
			franjaHoraria.setText(R.string.widget_conf_franja);
		}
		
		View view = getView();
		if (view != null)
		{
			String numA = null;
			String numB = null;
			String numC = null;
			
			// Size 4, except for type 3, offers fixed counts 2 and 5 (plus 8 for hour types) and
			// hides the day picker. The seek bar and AM/PM setup below is skipped in that case.
			if (tamano == 4 && tipoWidget != 3)
			{
				if (tipoWidget == 2 || tipoWidget == 9)
				{
					numC = "8"; //$NON-NLS-1$
				}
				numA = "2"; //$NON-NLS-1$
				numB = "5"; //$NON-NLS-1$
				
				view.findViewById(R.id.dia_layout).setVisibility(View.GONE);
			}
			else
			{
				numA = "1"; //$NON-NLS-1$
				numB = "4"; //$NON-NLS-1$
				
				// Max is the last label index so any progress can index opciones; e.g. seven day
				// labels give a max of 6.
				diaSeekBar.setMax(opciones.length - 1);
				diaSeekBar.setOnSeekBarChangeListener(this);
				// Clamps a stored day past the list, e.g. dia 5 with only two labels becomes 1.
				if (dia >= opciones.length)
				{
					dia = opciones.length - 1;
				}
				diaSeekBar.setProgress(dia);
				textoDia.setText(opciones[dia]);
				
				// Only this branch listens for count changes, which show or hide the day picker
				// for size 2.
				numeroGroup.setOnCheckedChangeListener(this);
				if (tarde)
				{
					RadioButton ampm = (RadioButton) view
							.findViewById(R.id.widget_config_pm);
					ampm.setChecked(true);
					ampm = (RadioButton) view
							.findViewById(R.id.widget_config_am);
					ampm.setChecked(false);
				}
			}
			// Radios a, b and c get the counts chosen above; c stays hidden whenever numC is still
			// null.
			setRadioOption(R.id.widget_config_numero_a, numA);
			setRadioOption(R.id.widget_config_numero_b, numB);
			setRadioOption(R.id.widget_config_numero_c, numC);
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host must implement DateSelectionListener, because onClick reports the result there.
		if (!(activity instanceof DateSelectionListener))
		{
			throw new IllegalStateException(
					"Activity must implement fragment's callback"); //$NON-NLS-1$
		}
		mListener = (DateSelectionListener) activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		View view = getView();
		if (view != null)
		{
			// For size 2 the day picker stays visible only while count option a is checked.
			if (tamano == 2)
			{
				if (checkedId == R.id.widget_config_numero_a)
				{
					view.findViewById(R.id.dia_layout).setVisibility(View.VISIBLE);
				}
				else
				{
					view.findViewById(R.id.dia_layout).setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onClick(View view)
	{
		if (mListener != null)
		{
			if (view.getId() == R.id.boton_anterior)
			{
				mListener.onBackRequested();
			}
			else if (view.getId() == R.id.boton_siguiente)
			{
				// Relies on a checked count radio; its Integer tag, set in setRadioOption, is the
				// chosen count.
				int radioButtonId = numeroGroup.getCheckedRadioButtonId();
				RadioButton button = (RadioButton) numeroGroup
						.findViewById(radioButtonId);
				int numero = (Integer) button.getTag();
				int dia = diaSeekBar != null ? diaSeekBar.getProgress() : 0;
				boolean tarde = false;
				
				if (ampmGroup != null)
				{
					radioButtonId = ampmGroup.getCheckedRadioButtonId();
					button = (RadioButton) ampmGroup
							.findViewById(radioButtonId);
					// The checked AM/PM radio's tag is cast to String; Boolean.parseBoolean gives
					// true only for "true", ignoring case.
					tarde = Boolean.parseBoolean((String) button.getTag());
				}
				
				mListener.onDateSelected(numero, dia, tarde);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.widget_config_conf, container,
				false);
		numeroGroup = (RadioGroup) view.findViewById(R.id.widget_config_numero);
		ampmGroup = (RadioGroup) view.findViewById(R.id.widget_config_ampm);
		tituloDia = (TextView) view.findViewById(R.id.widget_config_numero_titulo);
		// The count title only gets its fixed text here; tituloDia is then rebound to the day
		// title, which onActivityCreated relabels.
		tituloDia.setText(R.string.widget_conf_numero);
		tituloDia = (TextView) view.findViewById(R.id.widget_config_dia_titulo);
		textoDia = (TextView) view.findViewById(R.id.texto_dia);
		diaSeekBar = (SeekBar) view.findViewById(R.id.barra_dia);
		franjaHoraria = (TextView) view.findViewById(R.id.franja_horaria);
		view.findViewById(R.id.boton_anterior).setOnClickListener(this);
		view.findViewById(R.id.boton_siguiente).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onDetach()
	{
		// Once detached, clicks find no listener and do nothing.
		mListener = null;
		super.onDetach();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
		// progress stays inside opciones because setMax was set to its last index.
		textoDia.setText(opciones[progress]);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Nothing to do
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Nothing to do
	}
}
