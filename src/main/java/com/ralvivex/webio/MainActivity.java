/*
 * Controls a networked X10 controller over raw TCP from one activity that swaps between three
 * layouts: a twelve-row X10 control screen, a temperature screen and a settings screen. All
 * configuration lives in the "WebIOSet" preferences under IP, PORT, PSC, WVER and, for each row,
 * Lnn (label), Hnn (house) and Unn (unit). Each screen rebuilds itself from those keys, and
 * SaveSettings writes them back. A row button picks a command code, builds a query path for the
 * stored device version and hands it to a background thread. That thread fills shared result
 * fields and posts mUpdateResults to the main-thread Handler, which routes by device number: 1-12
 * to CommandDone, 990 to a follow-up page fetch, and 991 to the temperature parsers.
 */
package com.ralvivex.webio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Only one layout is attached at a time, so findViewById returns null for views of the other
 * screens. Methods that touch a screen must therefore run after setContentView has attached that
 * screen's layout.
 */
public class MainActivity extends Activity {
	
	//WebIO Version Identifiers
	private int WebIOVersion = 4;
	
	//X10 command, house and unit of the current request
	private String Cnum;
	/**
	 * Holds the display text of the selected command spinner item. setCommandNum turns this text
	 * into the numeric code placed in Cnum.
	 */
	private String command;
	/**
	 * Raw house value read from the row's Hnn preference in cmdExecute. It is empty when the row
	 * was never saved, and MakeCommandURL inserts it into the query as stored, without encoding.
	 */
	private String houseCode;
	/**
	 * Raw unit value read from the row's Unn preference in cmdExecute. Like houseCode, it goes
	 * into the query without encoding.
	 */
	private String unitCode;
	
	//Globals To settings.
	public static final String SETTINGS_NAME = "WebIOSet";
	
	//Settings Text Vars
	private String sIP;
	/**
	 * Port as typed on the settings screen. The send threads parse it and fall back to 80 when it
	 * is empty or not a number, so "" connects to port 80.
	 */
	private String sPort;
	/**
	 * Passcode copied from PSC. MakeCommandURL URI-encodes it before appending it to the query.
	 */
	private String sPass;
	
	/**
	 * Scratch TextView reused by several methods. Its value is simply the last view any of them
	 * looked up, which may belong to a layout no longer shown.
	 */
	private TextView tv1;
	/**
	 * Scratch EditText shared the same way by LoadSettings, setSettingsLabels and SaveSettings.
	 */
	private EditText et1;
	
	//Settings other
	private String m_sUrl;
	/**
	 * Accumulates raw reply text from the send and fetch threads, prefixed " WebIO: ". It is
	 * cleared at the start of each command or refresh and shown in the settings screen's reply
	 * box.
	 */
	private String sHttpRet;
	/**
	 * Error text shown on the settings screen. The threads append connection failures here, while
	 * the V3 and V2 parsers overwrite it with a short tag naming the last field that failed.
	 */
	private String sErr;
	
	//HTTP Results Holder
	private int m_iResultCode;
	/**
	 * Whole temperature page body, as stored by GetTCPTemperature's thread and read by
	 * mUpdateResults when routing a 991 result to TemperatureResults.
	 */
	private String m_sResults_HTTP;
	/**
	 * Routing key written by a thread just before posting mUpdateResults. Values 1-12 are X10
	 * rows, 990 is the refresh command reply and 991 is the temperature page fetch.
	 */
	private int m_iResults_Device_Number;
	
	/**
	 * Startup order matters: the X10 layout must be attached before setX10Commands and
	 * setX10Labels look up its views. getGlobals must load the address, port and passcode before
	 * any row button can send.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The X10 control screen is the starting layout; the options menu swaps to the others
		// later.
		setContentView(R.layout.activity_main);
		//_X10 Calls the routines to draw the initial sceen.
		getVersion();
		// Loads connection fields without touching any view, so it works regardless of which
		// layout is attached.
		getGlobals();
		setX10Commands();
		setX10Labels();
	}

	/**
	 * Copies IP, PORT and PSC from preferences into the fields used by the send paths. Missing
	 * keys become empty strings, which later means an empty host and the port fallback of 80.
	 */
	public void getGlobals(){
		// Restore preferences
		String s;
	    s = getSharedPreferences("WebIOSet", 0).getString("IP", "");
	    sIP = s;
	    s = getSharedPreferences("WebIOSet", 0).getString("PORT", "");
	    sPort = s;
	    s = getSharedPreferences("WebIOSet", 0).getString("PSC", "");
	    sPass = s;
	}
	
	/**
	 * Binds the R.array.Command list to all twelve command spinners. Rows 1-3 are always shown,
	 * while rows 4-12 hide their spinner and button when their stored label is blank. Rows 3 to 12
	 * share the single adapter created for row 3, since the later rows reuse the variable without
	 * creating a new one.
	 */
	public void setX10Commands(){
		//_X10 This is X10 ONLY
		
	    // Restore preferences
		SharedPreferences settings = getSharedPreferences("WebIOSet", 0);
		String s;
		//Command Drop Down's
		
		//Command Drop Down Boxes
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC01);
		// Each of the first three rows creates its own adapter from the same array resource, so
		// every spinner lists the same commands in the same order.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.Command, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerC.setAdapter(adapter);
		
		//_X10 Command Drop Down Boxes 2
		Spinner spinnerC1 = (Spinner) findViewById(R.id.spinC02);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Command, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerC1.setAdapter(adapter);
		
		//_X10 Command Drop Down Boxes 3
		Spinner spinnerC2 = (Spinner) findViewById(R.id.spinC03);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Command, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerC2.setAdapter(adapter);
		
		//_X10 Command Drop Down Boxes 4
		Spinner spinnerC3 = (Spinner) findViewById(R.id.spinC04);
		// From here on the row-3 adapter instance is attached again rather than recreated.
		spinnerC3.setAdapter(adapter);
		//Look for label, if blank, hide
		s = settings.getString("L04", "");	
		// Trimming makes a label made only of spaces count as blank, so for example "   " hides
		// row 4 just like an empty label.
		s = s.trim();
		if (s.equals("")) {
			spinnerC3.setVisibility(View.GONE);
			Button but = (Button) findViewById(R.id.cmdExe04);
			but.setVisibility(View.GONE);
		}		
		
		//_X10 Command Drop Down Boxes 5
		Spinner spinnerC4 = (Spinner) findViewById(R.id.spinC05);
		spinnerC4.setAdapter(adapter);
		//Look for label, if blank, hide
		s = settings.getString("L05", "");	
		s = s.trim();
		if (s.equals("")) {
			spinnerC4.setVisibility(View.GONE);
			Button but = (Button) findViewById(R.id.cmdExe05);
			but.setVisibility(View.GONE);
		}
		
		//_X10 Command Drop Down Boxes 6
		Spinner spinnerC5 = (Spinner) findViewById(R.id.spinC06);
		spinnerC5.setAdapter(adapter);
		//Look for label, if blank, hide
		s = settings.getString("L06", "");	
		s = s.trim();
		if (s.equals("")) {
			spinnerC5.setVisibility(View.GONE);
			Button but = (Button) findViewById(R.id.cmdExe06);
			but.setVisibility(View.GONE);
		}
		
		//_X10 Command Drop Down Boxes 7
		Spinner spinnerC6 = (Spinner) findViewById(R.id.spinC07);
		spinnerC6.setAdapter(adapter);
		//Look for label, if blank, hide
		s = settings.getString("L07", "");	
		s = s.trim();
		if (s.equals("")) {
			spinnerC6.setVisibility(View.GONE);
			Button but = (Button) findViewById(R.id.cmdExe07);
			but.setVisibility(View.GONE);
		}
		
		//_X10 Command Drop Down Boxes 8
		Spinner spinnerC7 = (Spinner) findViewById(R.id.spinC08);
		spinnerC7.setAdapter(adapter);
		//Look for label, if blank, hide
		s = settings.getString("L08", "");	
		s = s.trim();
		if (s.equals("")) {
			spinnerC7.setVisibility(View.GONE);
			Button but = (Button) findViewById(R.id.cmdExe08);
			but.setVisibility(View.GONE);
		}
		
		//_X10 Command Drop Down Boxes 9
		Spinner spinnerC8 = (Spinner) findViewById(R.id.spinC09);
		spinnerC8.setAdapter(adapter);
		//Look for label, if blank, hide
		s = settings.getString("L09", "");	
		s = s.trim();
		if (s.equals("")) {
			spinnerC8.setVisibility(View.GONE);
			Button but = (Button) findViewById(R.id.cmdExe09);
			but.setVisibility(View.GONE);
		}
				
		//_X10 Command Drop Down Boxes 10
		Spinner spinnerC9 = (Spinner) findViewById(R.id.spinC10);
		spinnerC9.setAdapter(adapter);
		//Look for label, if blank, hide
		s = settings.getString("L10", "");	
		s = s.trim();
		if (s.equals("")) {
			spinnerC9.setVisibility(View.GONE);
			Button but = (Button) findViewById(R.id.cmdExe10);
			but.setVisibility(View.GONE);
		}
		
		
		//_X10 Command Drop Down Boxes 11
		Spinner spinnerC10 = (Spinner) findViewById(R.id.spinC11);
		spinnerC10.setAdapter(adapter);
		//Look for label, if blank, hide
		s = settings.getString("L11", "");	
		s = s.trim();
		
		if (s.equals("")) {
			spinnerC10.setVisibility(View.GONE);
			Button but = (Button) findViewById(R.id.cmdExe11);
			but.setVisibility(View.GONE);
		}
		
		//_X10 Command Drop Down Boxes 12
		Spinner spinnerC11 = (Spinner) findViewById(R.id.spinC12);
		spinnerC11.setAdapter(adapter);
		//Look for label, if blank, hide
		s = settings.getString("L12", "");	
		s = s.trim();
		if (s.equals("")) {
			spinnerC11.setVisibility(View.GONE);
			Button but = (Button) findViewById(R.id.cmdExe12);
			but.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Writes the stored labels into the X10 screen. Rows 1-3 are set unconditionally. For rows
	 * 4-12, the label, spinner and button are each set to either VISIBLE or GONE, so a row hidden
	 * earlier reappears once its label is filled in and this screen is rebuilt.
	 */
	public void setX10Labels(){
		//_X10 This is X10 ONLY
		
	    // Restore X10 Labels from Settings
		SharedPreferences settings = getSharedPreferences("WebIOSet", 0);
		String s;
		
	    s = settings.getString("L01", "");
	    tv1 = (TextView) findViewById(R.id.tvL01);
	    tv1.setText(s);
	    
	    // Row 4's spinner is looked up early here and used in the row-4 block below, after the
	    // row-2 and row-3 labels are written.
	    Spinner spinnerC = (Spinner) findViewById(R.id.spinC04);
	    
	    s = settings.getString("L02", "");
	    tv1 = (TextView) findViewById(R.id.tvL02);
	    tv1.setText(s);
	    
	    s = settings.getString("L03", "");
	    tv1 = (TextView) findViewById(R.id.tvL03);
	    tv1.setText(s);

	    Button but = (Button) findViewById(R.id.cmdExe04);
	    tv1 = (TextView) findViewById(R.id.tvL04);
	    s = settings.getString("L04", "");
	    s = s.trim();
	    // A blank trimmed label hides all three views of the row. Otherwise the trimmed text, not
	    // the raw stored text, is what is displayed.
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
			spinnerC.setVisibility(View.GONE);
			but.setVisibility(View.GONE);
	    } else {
	    	// Setting VISIBLE explicitly undoes the GONE that setX10Commands may already have
	    	// applied to this spinner and button.
	    	spinnerC.setVisibility(View.VISIBLE);
	    	but.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
	    	tv1.setText(s);
	    }
	    
	    spinnerC = (Spinner) findViewById(R.id.spinC05);
	    but = (Button) findViewById(R.id.cmdExe05);
	    tv1 = (TextView) findViewById(R.id.tvL05);
	    s = settings.getString("L05", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
			spinnerC.setVisibility(View.GONE);
			but.setVisibility(View.GONE);
	    } else {
	    	spinnerC.setVisibility(View.VISIBLE);
	    	but.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
	    	tv1.setText(s);
	    }
		
	    spinnerC = (Spinner) findViewById(R.id.spinC06);
	    but = (Button) findViewById(R.id.cmdExe06);
	    tv1 = (TextView) findViewById(R.id.tvL06);
	    s = settings.getString("L06", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
			spinnerC.setVisibility(View.GONE);
			but.setVisibility(View.GONE);
	    } else {
	    	spinnerC.setVisibility(View.VISIBLE);
	    	but.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
	    	tv1.setText(s);
	    }

	    spinnerC = (Spinner) findViewById(R.id.spinC07);
	    but = (Button) findViewById(R.id.cmdExe07);
	    tv1 = (TextView) findViewById(R.id.tvL07);
	    s = settings.getString("L07", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
			spinnerC.setVisibility(View.GONE);
			but.setVisibility(View.GONE);
	    } else {
	    	spinnerC.setVisibility(View.VISIBLE);
	    	but.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
	    	tv1.setText(s);
	    }
	    
	    spinnerC = (Spinner) findViewById(R.id.spinC08);
	    but = (Button) findViewById(R.id.cmdExe08);
	    tv1 = (TextView) findViewById(R.id.tvL08);
	    s = settings.getString("L08", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
			spinnerC.setVisibility(View.GONE);
			but.setVisibility(View.GONE);
	    } else {
	    	spinnerC.setVisibility(View.VISIBLE);
	    	but.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
	    	tv1.setText(s);
	    }

	    spinnerC = (Spinner) findViewById(R.id.spinC09);
	    but = (Button) findViewById(R.id.cmdExe09);
	    tv1 = (TextView) findViewById(R.id.tvL09);
	    s = settings.getString("L09", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
			spinnerC.setVisibility(View.GONE);
			but.setVisibility(View.GONE);
	    } else {
	    	spinnerC.setVisibility(View.VISIBLE);
	    	but.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
	    	tv1.setText(s);
	    }
	    
	    spinnerC = (Spinner) findViewById(R.id.spinC10);
	    but = (Button) findViewById(R.id.cmdExe10);
	    tv1 = (TextView) findViewById(R.id.tvL10);
	    s = settings.getString("L10", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
			spinnerC.setVisibility(View.GONE);
			but.setVisibility(View.GONE);
	    } else {
	    	spinnerC.setVisibility(View.VISIBLE);
	    	but.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
	    	tv1.setText(s);
	    }

	    spinnerC = (Spinner) findViewById(R.id.spinC11);
	    but = (Button) findViewById(R.id.cmdExe11);
	    tv1 = (TextView) findViewById(R.id.tvL11);
	    s = settings.getString("L11", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
			spinnerC.setVisibility(View.GONE);
			but.setVisibility(View.GONE);
	    } else {
	    	spinnerC.setVisibility(View.VISIBLE);
	    	but.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
	    	tv1.setText(s);
	    }

	    
	    spinnerC = (Spinner) findViewById(R.id.spinC12);
	    but = (Button) findViewById(R.id.cmdExe12);
	    tv1 = (TextView) findViewById(R.id.tvL12);
	    s = settings.getString("L12", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
			spinnerC.setVisibility(View.GONE);
			but.setVisibility(View.GONE);
	    } else {
	    	spinnerC.setVisibility(View.VISIBLE);
	    	but.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
	    	tv1.setText(s);
	    }
	
	}
	
	/**
	 * Fills the settings form from preferences and refreshes sIP, sPort and sPass along the way.
	 * It then shows the URL, reply and error left by the most recent request, so the settings
	 * screen doubles as a diagnostics view. The settings layout must already be attached.
	 */
	public void LoadSettings(){
		//Load all of the settings and populate what we need to.
		
		String s;
	    // Restore IP From Settings
	    s = getSharedPreferences("WebIOSet", 0).getString("IP", "");
	    et1 = (EditText) findViewById(R.id.etIP);
	    et1.setText(s);
	    sIP = s;
	    s = getSharedPreferences("WebIOSet", 0).getString("PORT", "");
	    et1 = (EditText) findViewById(R.id.etPort);
	    et1.setText(s);
	    sPort = s;
	    s = getSharedPreferences("WebIOSet", 0).getString("PSC", "");
	    et1 = (EditText) findViewById(R.id.etPasscode);
	    et1.setText(s);
	    sPass = s;
	    // WVER holds the display text of the version spinner item saved by SaveSettings, so the
	    // matches below compare against that exact text.
	    s = getSharedPreferences("WebIOSet", 0).getString("WVER", "");
	    Spinner spinnerX = (Spinner) findViewById(R.id.spinVersion);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.Version, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		// The selection chain runs after the adapter is attached. Stored text that matches none of
		// the four strings, including an empty value, leaves the spinner on its default first
		// item.
		spinnerX.setAdapter(adapter);
	    //Select the stored version
	    if (s.equals("1 - X10")) spinnerX.setSelection(0);
	    else if (s.equals("2 - X10")) spinnerX.setSelection(1);
	    else if (s.equals("3 - X10, RF Temp")) spinnerX.setSelection(2);
	    else if (s.equals("4 - X10, RF Sensors")) spinnerX.setSelection(3);
	    
	    // These three boxes show the state left by the last cmdExecute, cmdTRefresh or thread run.
	    // They are blank when nothing has been sent yet.
	    et1 = (EditText) findViewById(R.id.etURL);
	    et1.setText(m_sUrl);
	    
	    et1 = (EditText) findViewById(R.id.etHttpRet);
	    et1.setText(sHttpRet);

	    et1 = (EditText) findViewById(R.id.etErr);
	    et1.setText(sErr);

	    // Labels are filled first, then the twelve house/unit spinner pairs.
	    setSettingsLabels();
	    setSettingsHUSpin();
	}
	
	/**
	 * Gives each of the twelve rows fresh House and Unit adapters. It then selects each spinner's
	 * saved item by converting the stored text back to a list position. For example, a stored H05
	 * of "C" selects index 2. A row never saved reads "" and gets house index 16 and unit index 0.
	 */
	public void setSettingsHUSpin(){
		//X10 Settings - Settings Spin Box's
		//X10 Settings - Settings Spin Box H01 U01
		Spinner spinnerX = (Spinner) findViewById(R.id.spinH01);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX.setAdapter(adapter);
		
		String s;
		int n;
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H01", "");
	    // The position returned here must match the order of R.array.House, because SaveSettings
	    // stores the item text and HouseToArrayNum maps that text back to a fixed index.
	    n = HouseToArrayNum(s);
	    spinnerX.setSelection(n);
	    
		//X10 Settings - Settings Spin Box U
		Spinner spinnerX1 = (Spinner) findViewById(R.id.spinU01);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX1.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U01", "");
	    // UnitToArrayNum maps unrecognised text, including "", to 0, so an unsaved unit shows as
	    // the first unit entry.
	    n = UnitToArrayNum(s);
	    spinnerX1.setSelection(n);
	    
	    //_X10 Settings Spin Box H02 U02
	    Spinner spinnerX2 = (Spinner) findViewById(R.id.spinH02);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX2.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H02", "");
	    n = HouseToArrayNum(s);
	    spinnerX2.setSelection(n);
	    
		//_X10 Settings Spin Box U02
		Spinner spinnerX3 = (Spinner) findViewById(R.id.spinU02);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX3.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U02", "");
	    n = UnitToArrayNum(s);
	    spinnerX3.setSelection(n);
	    
	    //_X10 Settings Spin Box H03 U03
	    Spinner spinnerX4 = (Spinner) findViewById(R.id.spinH03);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX4.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H03", "");
	    n = HouseToArrayNum(s);
	    spinnerX4.setSelection(n);

	    //_X10 Settings Spin Box H03 U03
		Spinner spinnerX5 = (Spinner) findViewById(R.id.spinU03);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX5.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U03", "");
	    n = UnitToArrayNum(s);
	    spinnerX5.setSelection(n);
		
	    //_X10 Settings Spin Box H04 U04
	    Spinner spinnerX6 = (Spinner) findViewById(R.id.spinH04);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX6.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H04", "");
	    n = HouseToArrayNum(s);
	    spinnerX6.setSelection(n);

	    //_X10 Settings Spin Box H04 U04
		Spinner spinnerX7 = (Spinner) findViewById(R.id.spinU04);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX7.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U04", "");
	    n = UnitToArrayNum(s);
	    spinnerX7.setSelection(n);
	    
	    //_X10 Settings Spin Box H05 U05
	    Spinner spinnerX8 = (Spinner) findViewById(R.id.spinH05);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX8.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H05", "");
	    n = HouseToArrayNum(s);
	    spinnerX8.setSelection(n);

	    //_X10 Settings Spin Box H05 U05
		Spinner spinnerX9 = (Spinner) findViewById(R.id.spinU05);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX9.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U05", "");
	    n = UnitToArrayNum(s);
	    spinnerX9.setSelection(n);
	    
	    //_X10 Settings Spin Box H06 U06
	    Spinner spinnerX10 = (Spinner) findViewById(R.id.spinH06);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX10.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H06", "");
	    n = HouseToArrayNum(s);
	    spinnerX10.setSelection(n);

	    //_X10 Settings Spin Box H06 U06
		Spinner spinnerX11 = (Spinner) findViewById(R.id.spinU06);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX11.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U06", "");
	    n = UnitToArrayNum(s);
	    spinnerX11.setSelection(n);
	    
	    //_X10 Settings Spin Box H07 U07
	    Spinner spinnerX12 = (Spinner) findViewById(R.id.spinH07);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX12.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H07", "");
	    n = HouseToArrayNum(s);
	    spinnerX12.setSelection(n);

	    //_X10 Settings Spin Box H07 U07
		Spinner spinnerX13 = (Spinner) findViewById(R.id.spinU07);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX13.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U07", "");
	    n = UnitToArrayNum(s);
	    spinnerX13.setSelection(n);

	    
	    //_X10 Settings Spin Box H08 U08
	    Spinner spinnerX14 = (Spinner) findViewById(R.id.spinH08);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX14.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H08", "");
	    n = HouseToArrayNum(s);
	    spinnerX14.setSelection(n);

	    //_X10 Settings Spin Box H08 U08
		Spinner spinnerX15 = (Spinner) findViewById(R.id.spinU08);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX15.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U08", "");
	    n = UnitToArrayNum(s);
	    spinnerX15.setSelection(n);

	    
	    //_X10 Settings Spin Box H09 U09
	    Spinner spinnerX16 = (Spinner) findViewById(R.id.spinH09);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX16.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H09", "");
	    n = HouseToArrayNum(s);
	    spinnerX16.setSelection(n);

	    //_X10 Settings Spin Box H09 U09
		Spinner spinnerX17 = (Spinner) findViewById(R.id.spinU09);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX17.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U09", "");
	    n = UnitToArrayNum(s);
	    spinnerX17.setSelection(n);
	    
	    
	    //_X10 Settings Spin Box H10 U10
	    Spinner spinnerX18 = (Spinner) findViewById(R.id.spinH10);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX18.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H10", "");
	    n = HouseToArrayNum(s);
	    spinnerX18.setSelection(n);

	    //_X10 Settings Spin Box H10 U10
		Spinner spinnerX19 = (Spinner) findViewById(R.id.spinU10);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX19.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U10", "");
	    n = UnitToArrayNum(s);
	    spinnerX19.setSelection(n);
	    
	    
	    //_X10 Settings Spin Box H11 U11
	    Spinner spinnerX20 = (Spinner) findViewById(R.id.spinH11);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX20.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H11", "");
	    n = HouseToArrayNum(s);
	    spinnerX20.setSelection(n);

	    //_X10 Settings Spin Box H11 U11
		Spinner spinnerX21 = (Spinner) findViewById(R.id.spinU11);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX21.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U11", "");
	    n = UnitToArrayNum(s);
	    spinnerX21.setSelection(n);
	    
	    
	    //_X10 Settings Spin Box H12 U12
	    Spinner spinnerX22 = (Spinner) findViewById(R.id.spinH12);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.House, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX22.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("H12", "");
	    n = HouseToArrayNum(s);
	    spinnerX22.setSelection(n);

	    //_X10 Settings Spin Box H12 U12
		Spinner spinnerX23 = (Spinner) findViewById(R.id.spinU12);
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.Unit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
		        android.R.layout.simple_spinner_dropdown_item);
		spinnerX23.setAdapter(adapter);
		
		//Set the Default value from the globals...
		s = getSharedPreferences("WebIOSet", 0).getString("U12", "");
	    n = UnitToArrayNum(s);
	    spinnerX23.setSelection(n);
	    
	}
	
	/**
	 * Copies the stored labels into the settings form's edit boxes. L01-L03 are always copied. For
	 * later rows, a blank stored label leaves the box as the layout defines it. In the blank
	 * branches of L06, L09, L11 and L12, the view hidden is whatever tv1 currently refers to,
	 * because this method never reassigns tv1.
	 */
	public void setSettingsLabels() {
	    // Restore Settings
		SharedPreferences settings = getSharedPreferences("WebIOSet", 0);
		String s;
		
	    s = settings.getString("L01", "");
	    et1 = (EditText) findViewById(R.id.etL01);
	    et1.setText(s);
	    s = settings.getString("L02", "");
	    et1 = (EditText) findViewById(R.id.etL02);
	    et1.setText(s);
	    s = settings.getString("L03", "");
	    et1 = (EditText) findViewById(R.id.etL03);
	    et1.setText(s);
	    s = settings.getString("L04", "");
	    // Only L04 and L06-L12 are trimmed before the blank test. L05 is compared untrimmed, so a
	    // label of spaces is still copied into its box.
	    s = s.trim();
	    if (!s.equals("")) {
		    et1 = (EditText) findViewById(R.id.etL04);
		    et1.setText(s);
	    }
	    s = settings.getString("L05", "");
	    if (!s.equals("")) {
		    et1 = (EditText) findViewById(R.id.etL05);
		    et1.setText(s);
	    }

	    s = settings.getString("L06", "");
	    
	    s = s.trim();
	    if (s.equals("")) {
			// tv1 here is the view last stored by an earlier method (for example a label view from
			// setX10Labels), not one of this layout's edit boxes.
			tv1.setVisibility(View.GONE);
	    } else {
			et1 = (EditText) findViewById(R.id.etL06);
		    et1.setText(s);
	    }
	    s = settings.getString("L07", "");
	    s = s.trim();
	    if (!s.equals("")) {
		    et1 = (EditText) findViewById(R.id.etL07);
		    et1.setText(s);
	    }
	    s = settings.getString("L08", "");
	    s = s.trim();
	    if (!s.equals("")) {
		    et1 = (EditText) findViewById(R.id.etL08);
		    et1.setText(s);
	    }
	    s = settings.getString("L09", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
	    } else {
		    et1 = (EditText) findViewById(R.id.etL09);
		    et1.setText(s);
	    }
	    s = settings.getString("L10", "");
	    s = s.trim();
	    if (!s.equals("")) {
		    et1 = (EditText) findViewById(R.id.etL10);
		    et1.setText(s);
	    }
	    
	    s = settings.getString("L11", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
	    } else {
		    et1 = (EditText) findViewById(R.id.etL11);
		    et1.setText(s);
	    }
	    
	    s = settings.getString("L12", "");
	    s = s.trim();
	    if (s.equals("")) {
			tv1.setVisibility(View.GONE);
	    } else {
		    et1 = (EditText) findViewById(R.id.etL12);
		    et1.setText(s);
	    }

	}
	
	/**
	 * Shows or hides the wireless channel block of the temperature screen according to the device
	 * version. Version 3 gets three channel rows reset to "Channel N" names and "-" readings, so
	 * earlier values don't linger. Every other version hides the whole block, leaving only the
	 * inside readings that ParseForTemperatureV2 fills.
	 */
	public void setTemperatureLabels(){
		//Lets show / hide the wireless temperature stuff
		getVersion();
		if (WebIOVersion == 3) {
		    tv1 = (TextView) findViewById(R.id.tvWireless);
		    tv1.setVisibility(View.VISIBLE);
		    tv1 = (TextView) findViewById(R.id.tvW1Name);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("Channel 1");
		    tv1 = (TextView) findViewById(R.id.tvW1Temp);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("-");
		    tv1 = (TextView) findViewById(R.id.tvW1Humid);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("-");
		    tv1 = (TextView) findViewById(R.id.tvW1State);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("-");
		    tv1 = (TextView) findViewById(R.id.tvW2Name);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("Channel 2");
		    tv1 = (TextView) findViewById(R.id.tvW2Temp);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("-");
		    tv1 = (TextView) findViewById(R.id.tvW2Humid);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("-");
		    tv1 = (TextView) findViewById(R.id.tvW2State);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("-");
		    tv1 = (TextView) findViewById(R.id.tvW3Name);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("Channel 3");
		    tv1 = (TextView) findViewById(R.id.tvW3Temp);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("-");
		    tv1 = (TextView) findViewById(R.id.tvW3Humid);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("-");
		    tv1 = (TextView) findViewById(R.id.tvW3State);
		    tv1.setVisibility(View.VISIBLE);
		    tv1.setText("-");
		} else {
		    tv1 = (TextView) findViewById(R.id.tvWireless);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW1Name);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW1Temp);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW1Humid);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW1State);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW2Name);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW2Temp);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW2Humid);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW2State);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW3Name);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW3Temp);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW3Humid);
		    tv1.setVisibility(View.GONE);
		    tv1 = (TextView) findViewById(R.id.tvW3State);
		    tv1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps the saved WVER text to a number and caches it in WebIOVersion, which MakeCommandURL,
	 * cmdTRefresh, GetTCPTemperature and TemperatureResults all rely on. Only the first three
	 * texts are matched explicitly; anything else, including "" and "4 - X10, RF Sensors", yields
	 * 4.
	 */
	public int getVersion() {
		//Set the Version of the WebIO Device
		String s;
		s = getSharedPreferences("WebIOSet", 0).getString("WVER", "");
	    if (s.equals("1 - X10")) WebIOVersion = 1;
	    else if (s.equals("2 - X10")) WebIOVersion = 2;
	    else if (s.equals("3 - X10, RF Temp")) WebIOVersion = 3;
	    else WebIOVersion = 4;
	    return WebIOVersion;
	}
	
	/**
	 * Converts a saved house letter to its position in the House spinner. "A" to "P" map to 0-15,
	 * a single space maps to 16, and "R" maps to 17. Any other text, including "", also gives 16
	 * because that is the starting value.
	 */
	public int HouseToArrayNum (String sH){
		int i = 16;
		if (sH.equals("A")) i = 0;
		else if (sH.equals("B")) i = 1;
		else if (sH.equals("C")) i = 2;
		else if (sH.equals("D")) i = 3;
		else if (sH.equals("E")) i = 4;
		else if (sH.equals("F")) i = 5;
		else if (sH.equals("G")) i = 6;
		else if (sH.equals("H")) i = 7;
		else if (sH.equals("I")) i = 8;
		else if (sH.equals("J")) i = 9;
		else if (sH.equals("K")) i = 10;
		else if (sH.equals("L")) i = 11;
		else if (sH.equals("M")) i = 12;
		else if (sH.equals("N")) i = 13;
		else if (sH.equals("O")) i = 14;
		else if (sH.equals("P")) i = 15;
		else if (sH.equals(" ")) i = 16;
		else if (sH.equals("R")) i = 17;
		return i;
	}
	
	/**
	 * Converts saved unit text to its position in the Unit spinner. "1" to "16" map to 0-15 and
	 * "0" maps to 16. Unrecognised text, including "", stays at 0, which is the same position as
	 * "1".
	 */
	public int UnitToArrayNum (String sU){
		int i = 0;
		if (sU.equals("1")) i = 0;
		else if (sU.equals("2")) i = 1;
		else if (sU.equals("3")) i = 2;
		else if (sU.equals("4")) i = 3;
		else if (sU.equals("5")) i = 4;
		else if (sU.equals("6")) i = 5;
		else if (sU.equals("7")) i = 6;
		else if (sU.equals("8")) i = 7;
		else if (sU.equals("9")) i = 8;
		else if (sU.equals("10")) i = 9;
		else if (sU.equals("11")) i = 10;
		else if (sU.equals("12")) i = 11;
		else if (sU.equals("13")) i = 12;
		else if (sU.equals("14")) i = 13;
		else if (sU.equals("15")) i = 14;
		else if (sU.equals("16")) i = 15;
		else if (sU.equals("0")) i = 16;
		return i;
	}
	
	/**
	 * Click handler for row 1. It blanks every status field, marks this row "Sending...", reads
	 * the spinner text into command, and lets setCommandNum set Cnum before cmdExecute builds the
	 * request. Row number 1 travels with the request so the reply lands back in txtDev01. Rows
	 * 2-12 repeat this flow with their own view ids, preference keys and row numbers.
	 */
	public void cmdExe01 (View veiw) {
		//_X10 Run X10 code for Device 1
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev01);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC01);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		// The Hnn and Unn keys name the preferences holding this row's address, which cmdExecute
		// reads at send time rather than from the spinners.
		cmdExecute(1, "H01", "U01");
	}

	/**
	 * Same flow as row 1, with keys H02 and U02 and row number 2.
	 */
	public void cmdExe02 (View veiw) {
		//_X10 Run X10 code for Device 2
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev02);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC02);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(2, "H02", "U02");
	}	

	public void cmdExe03 (View veiw) {
		//_X10 Run X10 code for Device 3
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev03);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC03);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(3, "H03", "U03");
	}	

	/**
	 * Row 4 and later can only be clicked when their label is non-blank, since otherwise their
	 * buttons are GONE.
	 */
	public void cmdExe04 (View veiw) {
		//_X10 Run X10 code for Device 4
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev04);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC04);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(4, "H04", "U04");
	}	

	public void cmdExe05 (View veiw) {
		//_X10 Run X10 code for Device 5
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev05);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC05);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(5, "H05", "U05");
	}	
	
	public void cmdExe06 (View veiw) {
		//_X10 Run X10 code for Device 6
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev06);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC06);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(6, "H06", "U06");
	}	
	
	public void cmdExe07 (View veiw) {
		//_X10 Run X10 code for Device 7
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev07);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC07);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(7, "H07", "U07");
	}
	
	public void cmdExe08 (View veiw) {
		//_X10 Run X10 code for Device 8
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev08);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC08);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(8, "H08", "U08");
	}	

	public void cmdExe09 (View veiw) {
		//_X10 Run X10 code for Device 9
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev09);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC09);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(9, "H09", "U09");
	}	
	
	public void cmdExe10 (View veiw) {
		//_X10 Run X10 code for Device 10
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev10);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC10);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(10, "H10", "U10");
	}

	public void cmdExe11 (View veiw) {
		//_X10 Run X10 code for Device 11
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev11);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC11);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		cmdExecute(11, "H11", "U11");
	}

	public void cmdExe12 (View veiw) {
		//_X10 Run X10 code for Device 12
		clearStatusTxt();
		TextView txtv = (TextView) findViewById(R.id.txtDev12);
		txtv.setText("Sending...");
		
		Spinner spinnerC = (Spinner) findViewById(R.id.spinC12);
		command = spinnerC.getSelectedItem().toString();
		//Get the Command Number
		setCommandNum(command);
		// Row number 12 is also the fallback view that CommandDone writes into for an out-of-range
		// number.
		cmdExecute(12, "H12", "U12");
	}
	
	/**
	 * Disables all twelve row buttons when iEnable is 0 and enables them for any other value.
	 * cmdExecute disables them before sending and CommandDone re-enables them once the reply or
	 * failure is shown. As a result, no second command can start from this screen while one is
	 * outstanding.
	 */
	public void ButtonsEnableDisable(int iEnable) {
		if (iEnable == 0){
			//disable
			Button but = (Button) findViewById(R.id.cmdExe01);
			but.setEnabled(false);
		
			Button but1 = (Button) findViewById(R.id.cmdExe02);
			but1.setEnabled(false);
			Button but2 = (Button) findViewById(R.id.cmdExe03);
			but2.setEnabled(false);
			Button but3 = (Button) findViewById(R.id.cmdExe04);
			but3.setEnabled(false);
			Button but4 = (Button) findViewById(R.id.cmdExe05);
			but4.setEnabled(false);
			Button but5 = (Button) findViewById(R.id.cmdExe06);
			but5.setEnabled(false);
			Button but6 = (Button) findViewById(R.id.cmdExe07);
			but6.setEnabled(false);
			Button but7 = (Button) findViewById(R.id.cmdExe08);
			but7.setEnabled(false);
			Button but8 = (Button) findViewById(R.id.cmdExe09);
			but8.setEnabled(false);
			Button but9 = (Button) findViewById(R.id.cmdExe10);
			but9.setEnabled(false);
			Button but10 = (Button) findViewById(R.id.cmdExe11);
			but10.setEnabled(false);
			Button but11 = (Button) findViewById(R.id.cmdExe12);
			but11.setEnabled(false);
			

		} else {
			//enable
			Button but = (Button) findViewById(R.id.cmdExe01);
			but.setEnabled(true);
		
			Button but1 = (Button) findViewById(R.id.cmdExe02);
			but1.setEnabled(true);
			Button but2 = (Button) findViewById(R.id.cmdExe03);
			but2.setEnabled(true);
			Button but3 = (Button) findViewById(R.id.cmdExe04);
			but3.setEnabled(true);
			Button but4 = (Button) findViewById(R.id.cmdExe05);
			but4.setEnabled(true);
			Button but5 = (Button) findViewById(R.id.cmdExe06);
			but5.setEnabled(true);
			Button but6 = (Button) findViewById(R.id.cmdExe07);
			but6.setEnabled(true);
			Button but7 = (Button) findViewById(R.id.cmdExe08);
			but7.setEnabled(true);
			Button but8 = (Button) findViewById(R.id.cmdExe09);
			but8.setEnabled(true);
			Button but9 = (Button) findViewById(R.id.cmdExe10);
			but9.setEnabled(true);
			Button but10 = (Button) findViewById(R.id.cmdExe11);
			but10.setEnabled(true);
			Button but11 = (Button) findViewById(R.id.cmdExe12);
			but11.setEnabled(true);
						
		}
	}
	
	/**
	 * Resets Cnum to "0" and then tests each known label in turn. "On" gives "2", "Off" gives "3",
	 * "On-Wait-Off" gives "21" and "Off-Wait-On" gives "22". Any other text leaves "0". The tests
	 * are independent ifs, but the labels are distinct, so at most one matches.
	 */
	public void setCommandNum(String sCommand) {
		Cnum = "0";
		if (sCommand.equals("On")) Cnum = "2";
		if (sCommand.equals("Off")) Cnum = "3";
		if (sCommand.equals("On-Wait-Off")) Cnum = "21";
		if (sCommand.equals("Off-Wait-On")) Cnum = "22";

	}
	
	/**
	 * Blanks all twelve status fields with four spaces, so after a click only the active row shows
	 * a status.
	 */
	public void clearStatusTxt(){
		//Clear the results text fields
		TextView txtv = (TextView) findViewById(R.id.txtDev01);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev02);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev03);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev04);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev05);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev06);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev07);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev08);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev09);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev10);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev11);
		txtv.setText("    ");
		txtv = (TextView) findViewById(R.id.txtDev12);
		txtv.setText("    ");
	}

	/**
	 * Starts one X10 command. It clears the diagnostic fields, disables the row buttons, and reads
	 * the row's house and unit from preferences (empty if never saved). It then builds the path
	 * and starts the send thread. The method returns at once; the outcome arrives later through
	 * mUpdateResults and CommandDone.
	 */
	public void cmdExecute(int iDevNum, String sHouseMem, String sUnitMem) {
		//Tell the user that we are working, disable the buttons
		sErr = "";
		sHttpRet = "";
		m_sUrl = "";
		// Buttons are disabled before the thread starts, so they stay off until CommandDone runs
		// on the main thread.
		ButtonsEnableDisable(0);
		
		//Lookup house and unit settings.
	    houseCode = getSharedPreferences("WebIOSet", 0).getString(sHouseMem, "");
	    unitCode = getSharedPreferences("WebIOSet", 0).getString(sUnitMem, "");

    	//Make the URL
	    String sUrl = MakeCommandURL();
    	//Send the Message
	    SendHTTPCommand (sUrl, iDevNum);
	}
	
	/**
	 * Builds the query path from houseCode, unitCode, Cnum and sPass using the version from
	 * getVersion. Version 1 uses "x10.spi", and versions 2 and 3 use "webiox10.spi" with
	 * "userpass". Version 4 and any unknown value use "webiox10.spi" with "ups". For example,
	 * version 4 with house "A", unit "3", Cnum "2" and passcode "a b" gives
	 * "/webiox10.spi?house=A&unit=3&cmd=2&ups=a%20b&x10event=1".
	 */
	private String MakeCommandURL(){
		String sUrl = "/";
		String s;
		String sX10query;
		String ss;
		
		//Choose Which Version to use.
		int iVer = getVersion();
		if (iVer == 2) {
			ss = "&userpass=";
			sX10query = "webiox10.spi?house=";
		} else if (iVer == 1) {
			ss = "&userpass=";
			sX10query = "x10.spi?house=";
		} else if (iVer == 3) {
			ss = "&userpass=";
			sX10query = "webiox10.spi?house=";
		} else {
			ss = "&ups=";
			sX10query = "webiox10.spi?house=";
		}
		s = sX10query;
		s = s + houseCode;
		s = s + "&unit=";
		s = s + unitCode;
		s = s + "&cmd=";
		s = s + Cnum;//CommandNumber
		s = s + ss;//Passcode parameter
		// Only the passcode is encoded. Uri.encode turns characters such as space or "&" into
		// percent escapes so they can't split the query.
		s = s + Uri.encode(sPass);
		s = s + "&x10event=";
		s = s + "1";//Always 1
		
		sUrl = sUrl + s;
		return sUrl;
	}

	/**
	 * Sends one request on a new thread and reports through the shared fields plus a post to
	 * mHandler. The path comes from MakeCommandURL (row numbers 1-12) or cmdTRefresh (990).
	 * Success is decided only by finding "HTTP/1.0 302" in the reply, which sets the result code
	 * to 302. Any other reply, a timeout or a connection failure reports code 0. Either way the
	 * result is always posted, so the buttons get re-enabled.
	 */
	protected void SendHTTPCommand(final String sUrl, final int iDevNum) {
		// Send the action to web server on a different thread
		
		final String sfIP = sIP;
		
		int iPort = 80;
	    // An empty or non-numeric port string keeps the default of 80 instead of throwing.
	    try { iPort = Integer.parseInt(sPort); } catch (NumberFormatException e) {}
	    final int ifPort = iPort;
	    
		// Recorded only for display on the settings screen; the request itself sends just the
		// path.
		m_sUrl = "http://" + sIP + ":" + Integer.toString(iPort) + sUrl;

		Thread t = new Thread() {
			public void run() {
				String s;
				Socket s1 = new Socket();
				try {
					SocketAddress saddr = new InetSocketAddress(sfIP, ifPort);
					// The connect waits at most 8000 ms. After that, each read may block for at
					// most 5000 ms before throwing a timeout.
					s1.connect(saddr, 8000);
					s1.setSoTimeout(5000);		
					PrintWriter out = new PrintWriter(s1.getOutputStream(), true);
					BufferedReader in = new BufferedReader(
							new InputStreamReader(s1.getInputStream()));
					
					String sTCPURL = "GET ";
					
					sTCPURL += sUrl;
					// The request is a bare request line followed by blank lines, with no Host
					// header. println adds one more line separator and flushes, because the writer
					// was created with auto-flush.
					sTCPURL += " HTTP/1.1\r\n\r\n\r\n";
					out.println(sTCPURL);
					
					// read the response
					String sum = "";
					// Reading stops only when the device closes the connection. If it keeps the
					// connection open, readLine times out after 5000 ms and control jumps to the
					// catch block, reporting code 0 even if a 302 line was already read.
					while ((s = in.readLine()) != null) {
						// collect the response lines
						System.out.println(s);
						// Lines are joined with no separator, so the status line and body run
						// together. The contains test below still matches across them.
						sum += s;
					}
					s1.close();
					
					sHttpRet = sHttpRet + " WebIO: " + sum;
					//Report it... "HTTP/1.0 302" is returned when ok.
					
					m_iResultCode = 0;
					// Only this exact protocol and status text counts as success. A reply starting
					// "HTTP/1.1 302" or carrying another 2xx/3xx status reports code 0.
					if (sum.contains("HTTP/1.0 302")){
						m_iResultCode = 302;
					}
					
					m_iResults_Device_Number = iDevNum;
					// Views may only be changed on the main thread, so the thread posts the
					// runnable rather than calling CommandDone itself. The fields set just above
					// are what mUpdateResults reads.
					mHandler.post(mUpdateResults);
					
				} catch (Exception e) {
					e.printStackTrace();
					// Closing the socket on failure releases it even when connect itself failed.
					// Any error from close is ignored.
					try { s1.close(); } catch (IOException e1) {}
					sErr = sErr + " Failed to TCP connect to WebIO.";
					m_iResultCode = 0;
					m_iResults_Device_Number = iDevNum;
					mHandler.post(mUpdateResults);
				}
			}
		};
		t.start();
	}

	
	/**
	 * Reads an input stream line by line, discarding the first line and printing the rest to
	 * standard output. The reader is closed in the finally block, and I/O errors are only printed,
	 * never rethrown.
	 */
	protected void readStream(InputStream in) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			//Skip the first line
			reader.readLine();
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so the Handler is bound to the
	 * main looper and posted runnables run there.
	 */
	final Handler mHandler = new Handler();
	
	// Create runnable for posting for WebIOCommands
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	    	String ss;
	    	//Call CommandDone with correct result, prints it to screen.
	    	ss = "Device:";
	    	ss = ss + Integer.toString(m_iResults_Device_Number);
	    	ss = ss + ", Code ";
	    	ss = ss + Integer.toString(m_iResultCode);
	    	// Logs the device number and code for each result under tag "ke".
	    	Log.d("ke", ss);
	    	//Searching for Sense Data
	    	if (m_iResults_Device_Number == 990) {
	    		// A 990 result with code 0 means the refresh command was not accepted, so the
	    		// temperature screen reports no data and re-enables its button without fetching
	    		// the page.
	    		if (m_iResultCode == 0) {
	    			TemperatureResults(0, "");
	    		} else {
	    			//Move onto the TCP connect
	    			GetTCPTemperature();
	    			
	    		}
	    		
	    	} else if (m_iResults_Device_Number == 991) {
	    		// Any non-zero code for 991 (GetTCPTemperature only sets 2) means the page
	    		// contained "Temperature" and is handed to the version-specific parser.
	    		if (m_iResultCode == 0) {
	    			TemperatureResults(0, "");
	    		} else {
	    			//Show the temperature page results
	    			TemperatureResults(1, m_sResults_HTTP);
	    		}
	    		
	    	} else {
		    	// All other numbers, meaning row buttons 1-12, go to the X10 status update.
		    	CommandDone(m_iResults_Device_Number, m_iResultCode);
	    	}
	    	
	    }
	};
	
	/**
	 * Writes the outcome of one row command into that row's status field and re-enables all row
	 * buttons. Code 302 shows "Command Sent" and anything else shows "Failed". A number outside
	 * 1-12 writes "Invalid Device" into row 12's field.
	 */
	protected void CommandDone(int iDevNum, int iResult) {
		// Command CallBack
		TextView txtv;
		//The reply may arrive after the user left the X10 screen
		if (findViewById(R.id.txtDev01) == null) return;
		// The switch only chooses the target view. The validity test follows separately, which is
		// why the default case still needs a view to write into.
		switch (iDevNum) {
	      case 1:  txtv = (TextView) findViewById(R.id.txtDev01);
	               break;
	      case 2:  txtv = (TextView) findViewById(R.id.txtDev02);
                   break;
	      case 3:  txtv = (TextView) findViewById(R.id.txtDev03);
                   break;
	      case 4:  txtv = (TextView) findViewById(R.id.txtDev04);
                   break;
	      case 5:  txtv = (TextView) findViewById(R.id.txtDev05);
                   break;
	      case 6:  txtv = (TextView) findViewById(R.id.txtDev06);
                   break;
	      case 7:  txtv = (TextView) findViewById(R.id.txtDev07);
                   break;
	      case 8:  txtv = (TextView) findViewById(R.id.txtDev08);
                   break;
	      case 9:  txtv = (TextView) findViewById(R.id.txtDev09);
                   break;
	      case 10: txtv = (TextView) findViewById(R.id.txtDev10);
                   break;
	      case 11: txtv = (TextView) findViewById(R.id.txtDev11);
                   break;
	      case 12: txtv = (TextView) findViewById(R.id.txtDev12);
                   break;
	      default: txtv = (TextView) findViewById(R.id.txtDev12);
                  break;
		}

		// For example, row 5 with code 302 shows "Command Sent" in txtDev05, while row 5 with code
		// 0 shows "Failed".
		if ((iDevNum>0) && (iDevNum<13)) {
			if (iResult == 302) {
				txtv.setText("Command Sent");
			} else {
				txtv.setText("Failed");
			}
			
		} else {
			txtv.setText("Invalid Device");
		}
		//Enable the buttons again.
		ButtonsEnableDisable(1);
		Log.d("ke", "Done");
	}

	/**
	 * Click handler for the temperature screen's refresh button. It clears the diagnostics and
	 * disables the button, then sends a version-specific trigger path with device number 990, so
	 * the reply is routed into the temperature flow rather than an X10 row. Version 4 and unknown
	 * versions use "webio.spi?xmevent=3", and versions 1-3 use "webio.spi?tevent=1". The button is
	 * re-enabled in TemperatureResults.
	 */
	public void cmdTRefresh (View veiw){
		//Refresh the temperature readings
		String sUrl = "/";
		sErr = "";
		sHttpRet = "";
		m_sUrl = "";
		Button but = (Button) findViewById(R.id.cmdTempRefresh);
		but.setEnabled(false);
		//Get the version of the device
		int iVer = getVersion();
		String s;
		//Assume v4
		s = "webio.spi?xmevent=3";
		if (iVer == 2) {
			s = "webio.spi?tevent=1";
		} else if (iVer == 1) {
			s = "webio.spi?tevent=1";
		} else if (iVer == 3) {
			s = "webio.spi?tevent=1";
		} 
		sUrl = sUrl + s;
		// SendHTTPCommand still requires "HTTP/1.0 302" for this trigger, otherwise the chain
		// stops with "Sensor data not found".
		SendHTTPCommand(sUrl, 990);
	}
	
	/**
	 * Fetches the temperature page on a new thread after the trigger command succeeded, then posts
	 * the result with device number 991. Version 3 requests "/rsptemp.html" and all others request
	 * "/temperature.html". The body must contain "Temperature" to count as found (code 2);
	 * otherwise, or on any exception, the code is 0.
	 */
	public void GetTCPTemperature(){
		//Read the temperature page from the WebIO
		// Thread with TCP querey
		
		final String sfIP = sIP;
		
		int iPort = 80;
	    // Same port fallback as SendHTTPCommand: a non-numeric or empty port means 80.
	    try { iPort = Integer.parseInt(sPort); } catch (NumberFormatException e) {}
	    final int ifPort = iPort;
	    
	    
		Thread t = new Thread() {
			public void run() {
				String s;
				Socket echoSocket = null;
				try {
					//Wait some period of time extract the Temperatures.
					Thread.sleep(2000);
					// This constructor connects immediately with no explicit connect timeout,
					// unlike the 8000 ms limit in SendHTTPCommand. Reads then allow up to 20000
					// ms.
					echoSocket = new Socket(sfIP, ifPort);
					echoSocket.setSoTimeout(20000);
					PrintWriter out = new PrintWriter(echoSocket.getOutputStream(), true);
					             BufferedReader in = new BufferedReader(
					                 new InputStreamReader(
					                 echoSocket.getInputStream()));
					//Request the temperature page
					if (WebIOVersion == 3) {
						out.println("GET /rsptemp.html HTTP/1.1\r\n\r\n\r\n");
						// The display URL here includes the protocol text and line breaks after
						// the path, so the settings box shows them too.
						m_sUrl = "http://" + sIP + ":" + sPort + "/rsptemp.html HTTP/1.1\r\n\r\n\r\n";
					} else {
						out.println("GET /temperature.html HTTP/1.1\r\n\r\n\r\n");
						m_sUrl = "http://" + sIP + ":" + sPort + "/temperature.html HTTP/1.1\r\n\r\n\r\n";
					}
					
					// read the response
					String sum = "";
					while ((s = in.readLine()) != null) {
						// collect the response lines
						System.out.println(s);
						sum += s;
					}
					echoSocket.close();
					// Stored whole, with lines joined without separators, for the parsers to
					// search.
					m_sResults_HTTP = sum;
					sHttpRet = sHttpRet + " WebIO: " + sum;
					m_iResultCode = 0;
					// The code only flags that the page looks like a temperature page. Which
					// readings are present is decided later by the parser's error count.
					if (sum.contains("Temperature")) {
						m_iResultCode = 2;
					}
               	 	m_iResults_Device_Number = 991;
                 	mHandler.post(mUpdateResults);
				} catch (Exception e) {
					e.printStackTrace();
					// The null check is needed because the constructor may throw before echoSocket
					// is assigned.
					if (echoSocket != null) try { echoSocket.close(); } catch (IOException e1) {}
					sErr = sErr + " Failed to TCP connect to WebIO.";
					m_iResultCode = 0;
               	 	m_iResults_Device_Number = 991;
                 	mHandler.post(mUpdateResults);
				}
			}
		};
		t.start();
	}

	/**
	 * Shows the outcome of a refresh on the temperature screen. With iOk 1 it parses the page with
	 * the V3 parser for version 3 and the V2 parser for every other version. It reports "Sensor
	 * Readings Updated" only when the parser counted no errors. The refresh button is re-enabled
	 * on every path past the layout guard.
	 */
	public void TemperatureResults(int iOk, String sHTTPTemperature) {
		//The result may arrive after the user left the temperature screen
		if (findViewById(R.id.tvRefershState) == null) return;

		if (iOk == 1) {
			int iErr;
			// WebIOVersion here is the value cached by the getVersion call in cmdTRefresh.
			if (WebIOVersion == 3) {
				iErr = ParseForTemperatureV3(sHTTPTemperature);
			} else {
				iErr = ParseForTemperatureV2(sHTTPTemperature);
			}
			
			if (iErr == 0) {
				TextView tv = (TextView) findViewById(R.id.tvRefershState);
				tv.setText("Sensor Readings Updated");
			} else {
				TextView tv = (TextView) findViewById(R.id.tvRefershState);
				tv.setText("Some sensor data maybe missing");
			}
		} else {
			TextView tv = (TextView) findViewById(R.id.tvRefershState);
			tv.setText("Sensor data not found");
		}
		Button but = (Button) findViewById(R.id.cmdTempRefresh);
		but.setEnabled(true);
	}

	/**
	 * Parses a tagged text reply and fills the inside and three channel readings. Each field has
	 * its own try block, so one missing tag adds to iError and parsing continues. sErr ends up
	 * holding the tag of the last failure. Tags are only accepted at a position greater than 0, so
	 * a tag at the very start of the text counts as absent. The working copy sRSP is cut forward
	 * as fields are read, so each search only sees text after the previous match.
	 */
	public int ParseForTemperatureV3(String sRSP) {
		String sCh1N;
		String sCh2N;
		String sCh3N;
		String sCh1T;
		String sCh2T;
		String sCh3T;
		String sCh1H;
		String sCh2H;
		String sCh3H;
		String sCh1S;
		String sCh2S;
		String sCh3S;
		String sIC;
		String sIF;
		TextView tv1;
		int x;
		int y;
		int iError = 0;
		String s;
		String sCorF = "F";
		String sCFTag = "F:";
		
		///////////////////////////////////////////////////////////////////////////////
		//Inside Temperatures
		s = "T0 C:";
		try {
			x =  sRSP.indexOf(s);
			if (x>0) {
				// Takes six characters starting one past the five-character tag. For "T0 C: 21.50
				// C" the value is "21.50 ". A reply ending fewer than six characters after that
				// point throws and counts as an error.
				sIC = sRSP.substring(x + 6, x + 6 + 6);
				tv1 = (TextView) findViewById(R.id.tvITempC);
				tv1.setText(sIC + " C ");
			}
		} catch (Exception e) {
			sErr = "T-IC";
			iError++;
		}

		s = "T0 F:";
		try {
			x =  sRSP.indexOf(s);
			if (x>0) {
				sIF = sRSP.substring(x + 6, x + 6 + 6);
				tv1 = (TextView) findViewById(R.id.tvITempF);
				tv1.setText(sIF + " F");
				// Cutting here means the "C:" probe and channel searches below only see text after
				// the "T0 F:" tag, so an earlier "T0 C:" tag cannot make them switch to Celsius.
				sRSP = sRSP.substring(x + 5);

			}
		} catch (Exception e) {
			sErr = "T-IF";
			iError++;
		}

		s = "C:";
		try {
			x =  sRSP.indexOf(s);
			// Any "C:" in the remaining text switches channel parsing to the Celsius tag and unit
			// letter. Otherwise the "F:" tag and "F" are kept.
			if (x>0) {
				sCorF = "C";
				sCFTag = "C:";
			}
		} catch (Exception e) {
			sErr = "T-CorF";
			iError++;
		}
		
		///////////////////////////////////////////////////////////////////////////////
		//Grab Channel 1
		s = "T1 N:";
		try {
			x =  sRSP.indexOf(s);
			y =  sRSP.indexOf(sCFTag);
			if (x>0) {
				if (y>0) {
					// The name runs from just after "T1 N:" to the first unit tag. For "xT1
					// N:Porch C:20.1 H:45 ID:7 S:OK<br" the name is "Porch " (trailing space
					// included). If the unit tag occurs before the name tag, substring throws and
					// the step counts as an error.
					sCh1N = sRSP.substring(x + 5, y);
					tv1 = (TextView) findViewById(R.id.tvW1Name);
					tv1.setText("Ch1: " + sCh1N);
					sRSP = sRSP.substring(x);
				}
			}
		} catch (Exception e) {
			sErr = "T-C1 Name";
			iError++;
		}

		try {
			x =  sRSP.indexOf(sCFTag);
			y =  sRSP.indexOf("H:");
			if (x>0) {
				if (y>0) {
					// Using the same example, the temperature is the text between the unit tag and
					// "H:", here "20.1 ".
					sCh1T = sRSP.substring(x + 2, y);
					tv1 = (TextView) findViewById(R.id.tvW1Temp);
					tv1.setText(sCh1T + " " + sCorF);
				}
			}
			// This cut runs even when the tags were not found. With x at -1, substring throws, so
			// a missing temperature tag is always counted as an error.
			sRSP = sRSP.substring(x);
			
		} catch (Exception e) {
			sErr = "T-C1 T";
			iError++;
		}
		
		try {
			x =  sRSP.indexOf("H:");
			y =  sRSP.indexOf("ID:");
			if (x>0) {
				if (y>0) {
					// The humidity is the text between "H:" and "ID:", here "45 ", shown with a
					// percent sign.
					sCh1H = sRSP.substring(x + 2, y);
					tv1 = (TextView) findViewById(R.id.tvW1Humid);
					tv1.setText(sCh1H + "%");
				}
			}
			sRSP = sRSP.substring(x);

		} catch (Exception e) {
			sErr = "T-C1 H";
			iError++;
		}

		try {
			x =  sRSP.indexOf("S:");
			y =  sRSP.indexOf("<br");
			if (x>0) {
				if (y>0) {
					// The state is the text from "S:" to the next "<br", here "OK".
					sCh1S = sRSP.substring(x + 2, y);
					tv1 = (TextView) findViewById(R.id.tvW1State);
					tv1.setText(sCh1S);
				}
			}
			// Leaving sRSP starting at this channel's "S:" makes the next channel's searches begin
			// after it. A missing "S:" throws here and counts as an error.
			sRSP = sRSP.substring(x);
			
		} catch (Exception e) {
			sErr = "T-C1 S";
			iError++;
		}
		
		///////////////////////////////////////////////////////////////////////////////
		//Grab Channel 2
		s = "T2 N:";
		try {
			x =  sRSP.indexOf(s);
			y =  sRSP.indexOf(sCFTag);
			if (x>0) {
				if (y>0) {
					// Channel 2 repeats the channel 1 steps on the text remaining after channel
					// 1's state tag.
					sCh2N = sRSP.substring(x + 5, y);
					tv1 = (TextView) findViewById(R.id.tvW2Name);
					tv1.setText("Ch2: " + sCh2N);
					sRSP = sRSP.substring(x);
				}
			}
		} catch (Exception e) {
			sErr = "T-C2 Name";
			iError++;
		}

		try {
			x =  sRSP.indexOf(sCFTag);
			y =  sRSP.indexOf("H:");
			if (x>0) {
				if (y>0) {
					sCh2T = sRSP.substring(x + 2, y);
					tv1 = (TextView) findViewById(R.id.tvW2Temp);
					tv1.setText(sCh2T + " " + sCorF);
				}
			}
			sRSP = sRSP.substring(x);
			
		} catch (Exception e) {
			sErr = "T-C2 T";
			iError++;
		}
		
		try {
			x =  sRSP.indexOf("H:");
			y =  sRSP.indexOf("ID:");
			if (x>0) {
				if (y>0) {
					sCh2H = sRSP.substring(x + 2, y);
					tv1 = (TextView) findViewById(R.id.tvW2Humid);
					tv1.setText(sCh2H + "%");
				}
			}
			sRSP = sRSP.substring(x);

		} catch (Exception e) {
			sErr = "T-C2 H";
			iError++;
		}

		try {
			x =  sRSP.indexOf("S:");
			y =  sRSP.indexOf("<br");
			if (x>0) {
				if (y>0) {
					sCh2S = sRSP.substring(x + 2, y);
					tv1 = (TextView) findViewById(R.id.tvW2State);
					tv1.setText(sCh2S);
				}
			}
			sRSP = sRSP.substring(x);
			
		} catch (Exception e) {
			sErr = "T-C2 S";
			iError++;
		}
				
		///////////////////////////////////////////////////////////////////////////////
		//Grab Channel 3
		s = "T3 N:";
		try {
			x =  sRSP.indexOf(s);
			y =  sRSP.indexOf(sCFTag);
			if (x>0) {
				if (y>0) {
					// Channel 3 repeats the same steps on the text remaining after channel 2.
					sCh3N = sRSP.substring(x + 5, y);
					tv1 = (TextView) findViewById(R.id.tvW3Name);
					tv1.setText("Ch3: " + sCh3N);
					sRSP = sRSP.substring(x);
				}
			}
		} catch (Exception e) {
			sErr = "T-C3 Name";
			iError++;
		}

		try {
			x =  sRSP.indexOf(sCFTag);
			y =  sRSP.indexOf("H:");
			if (x>0) {
				if (y>0) {
					sCh3T = sRSP.substring(x + 2, y);
					tv1 = (TextView) findViewById(R.id.tvW3Temp);
					tv1.setText(sCh3T + " " + sCorF);
				}
			}
			sRSP = sRSP.substring(x);
			
		} catch (Exception e) {
			sErr = "T-C3 T";
			iError++;
		}
		
		try {
			x =  sRSP.indexOf("H:");
			y =  sRSP.indexOf("ID:");
			if (x>0) {
				if (y>0) {
					sCh3H = sRSP.substring(x + 2, y);
					tv1 = (TextView) findViewById(R.id.tvW3Humid);
					tv1.setText(sCh3H + "%");
				}
			}
			sRSP = sRSP.substring(x);

		} catch (Exception e) {
			sErr = "T-C3 H";
			iError++;
		}

		try {
			x =  sRSP.indexOf("S:");
			y =  sRSP.indexOf("<br");
			if (x>0) {
				if (y>0) {
					sCh3S = sRSP.substring(x + 2, y);
					tv1 = (TextView) findViewById(R.id.tvW3State);
					tv1.setText(sCh3S);
				}
			}
			// The result is discarded, but with x at -1 the call still throws, so a missing final
			// "S:" is counted as an error.
			sRSP.substring(x);
			
		} catch (Exception e) {
			sErr = "T-C3 S";
			iError++;
		}

		
		// Zero means every step succeeded. TemperatureResults only checks zero versus non-zero.
		return iError;
	}
	
	/**
	 * Parses an HTML temperature table and fills only the inside Celsius and Fahrenheit views. For
	 * each label it cuts the text to the label, then to the next "#F0F0F0", and reads from index 9
	 * up to "</td>". The Fahrenheit search runs on text already cut past the Celsius cell, so it
	 * only finds a "Fahrenheit:" that follows it.
	 */
	public int ParseForTemperatureV2(String sRSP) {
		String sIC;
		String sIF;
		TextView tv1;
		int x;
		int y;
		int iError = 0;
		String s;

		///////////////////////////////////////////////////////////////////////////////
		//Inside Temperatures
		s = "Celsius:";
		try {
			x =  sRSP.indexOf(s);
			if (x>0) {
				sRSP = sRSP.substring(x);

				s = "#F0F0F0";
				x =  sRSP.indexOf(s);
				if (x>0) {
					sRSP = sRSP.substring(x);

					y = sRSP.indexOf("</td>");

					// After the cut the text starts with the color string. Its 7 characters plus
					// the closing quote and ">" make 9, so for a cell like "#F0F0F0">21.75</td>
					// the value is "21.75". A missing "</td>" gives -1 and throws, which counts as
					// an error.
					sIC = sRSP.substring(9, y);
					tv1 = (TextView) findViewById(R.id.tvITempC);
					tv1.setText(sIC + " C ");
				}
				//<td bgcolor="#F0F0F0">21.75</td>
			}
		} catch (Exception e) {
			sErr = "T V2-IC";
			iError++;
		}

		s = "Fahrenheit:";
		try {
			x =  sRSP.indexOf(s);
			if (x>0) {
				sRSP = sRSP.substring(x);
				
				s = "#F0F0F0";
				x =  sRSP.indexOf(s);
				if (x>0) {
					sRSP = sRSP.substring(x);
					y = sRSP.indexOf("</td>");
					
					// Same offset rule as the Celsius cell. If the label is found but no color
					// string follows it, the view is left unchanged and no error is counted.
					sIF = sRSP.substring(9, y);

					tv1 = (TextView) findViewById(R.id.tvITempF);
					tv1.setText(sIF +  " F ");
				}
			}
			
		} catch (Exception e) {
			sErr = "T V2-IF";
			iError++;
		}

		return iError;
	}
	
	/**
	 * Click handler for the settings screen's save button.
	 */
	public void cmdSave (View v) {
		SaveSettings();
	}

	/**
	 * Reads every settings control and writes it to preferences in one editor, then commits. It
	 * also updates sIP, sPort and sPass, so the next send uses the new values without a restart.
	 * It must run while the settings layout is attached, otherwise findViewById returns null and
	 * the first getText call throws NullPointerException.
	 */
	public void SaveSettings() {
		String s;
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences("WebIOSet", 0);
		SharedPreferences.Editor editor = settings.edit();

		//Save all of the data in the EditBoxes and Settings Selections.
		et1 = (EditText) findViewById(R.id.etIP);
		s = et1.getText().toString();
		editor.putString("IP", s);
		sIP = s;
		
		et1 = (EditText) findViewById(R.id.etPort);
		s = et1.getText().toString();
		editor.putString("PORT", s);
		sPort = s;

		et1 = (EditText) findViewById(R.id.etPasscode);
		s = et1.getText().toString();
		editor.putString("PSC", s);
		sPass = s;

		Spinner spinner = (Spinner) findViewById(R.id.spinVersion);
		s = spinner.getSelectedItem().toString();
		// The spinner's display text is stored as is; getVersion and LoadSettings match against
		// this exact text.
		editor.putString("WVER", s);

		//X10 Stuff Labels and Addresses
		et1 = (EditText) findViewById(R.id.etL01);
		s = et1.getText().toString();
		editor.putString("L01", s);

		// House and unit are stored as the spinner item text, which cmdExecute sends directly and
		// setSettingsHUSpin maps back to a position.
		Spinner spinner1 = (Spinner) findViewById(R.id.spinH01);
		s = spinner1.getSelectedItem().toString();
		editor.putString("H01", s);

		Spinner spinner2 = (Spinner) findViewById(R.id.spinU01);
		s = spinner2.getSelectedItem().toString();
		editor.putString("U01", s);
		
		et1 = (EditText) findViewById(R.id.etL02);
		s = et1.getText().toString();
		editor.putString("L02", s);

		Spinner spinner3 = (Spinner) findViewById(R.id.spinH02);
		s = spinner3.getSelectedItem().toString();
		editor.putString("H02", s);

		Spinner spinner4 = (Spinner) findViewById(R.id.spinU02);
		s = spinner4.getSelectedItem().toString();
		editor.putString("U02", s);
		
		et1 = (EditText) findViewById(R.id.etL03);
		s = et1.getText().toString();
		editor.putString("L03", s);

		Spinner spinner5 = (Spinner) findViewById(R.id.spinH03);
		s = spinner5.getSelectedItem().toString();
		editor.putString("H03", s);

		Spinner spinner6 = (Spinner) findViewById(R.id.spinU03);
		s = spinner6.getSelectedItem().toString();
		editor.putString("U03", s);
		
		et1 = (EditText) findViewById(R.id.etL04);
		s = et1.getText().toString();
		// Labels are stored untrimmed. Readers trim most of them before deciding whether a row is
		// hidden.
		editor.putString("L04", s);

		Spinner spinner7 = (Spinner) findViewById(R.id.spinH04);
		s = spinner7.getSelectedItem().toString();
		editor.putString("H04", s);

		Spinner spinner8 = (Spinner) findViewById(R.id.spinU04);
		s = spinner8.getSelectedItem().toString();
		editor.putString("U04", s);
		
		et1 = (EditText) findViewById(R.id.etL05);
		s = et1.getText().toString();
		editor.putString("L05", s);

		Spinner spinner9 = (Spinner) findViewById(R.id.spinH05);
		s = spinner9.getSelectedItem().toString();
		editor.putString("H05", s);

		Spinner spinner10 = (Spinner) findViewById(R.id.spinU05);
		s = spinner10.getSelectedItem().toString();
		editor.putString("U05", s);
		
		et1 = (EditText) findViewById(R.id.etL06);
		s = et1.getText().toString();
		editor.putString("L06", s);

		Spinner spinner11 = (Spinner) findViewById(R.id.spinH06);
		s = spinner11.getSelectedItem().toString();
		editor.putString("H06", s);

		Spinner spinner12 = (Spinner) findViewById(R.id.spinU06);
		s = spinner12.getSelectedItem().toString();
		editor.putString("U06", s);
		
		et1 = (EditText) findViewById(R.id.etL07);
		s = et1.getText().toString();
		editor.putString("L07", s);

		Spinner spinner13 = (Spinner) findViewById(R.id.spinH07);
		s = spinner13.getSelectedItem().toString();
		editor.putString("H07", s);

		Spinner spinner14 = (Spinner) findViewById(R.id.spinU07);
		s = spinner14.getSelectedItem().toString();
		editor.putString("U07", s);
		
		et1 = (EditText) findViewById(R.id.etL08);
		s = et1.getText().toString();
		editor.putString("L08", s);

		Spinner spinner15 = (Spinner) findViewById(R.id.spinH08);
		s = spinner15.getSelectedItem().toString();
		editor.putString("H08", s);

		Spinner spinner16 = (Spinner) findViewById(R.id.spinU08);
		s = spinner16.getSelectedItem().toString();
		editor.putString("U08", s);
		
		et1 = (EditText) findViewById(R.id.etL09);
		s = et1.getText().toString();
		editor.putString("L09", s);

		Spinner spinner17 = (Spinner) findViewById(R.id.spinH09);
		s = spinner17.getSelectedItem().toString();
		editor.putString("H09", s);

		Spinner spinner18 = (Spinner) findViewById(R.id.spinU09);
		s = spinner18.getSelectedItem().toString();
		editor.putString("U09", s);
		
		et1 = (EditText) findViewById(R.id.etL10);
		s = et1.getText().toString();
		editor.putString("L10", s);

		Spinner spinner19 = (Spinner) findViewById(R.id.spinH10);
		s = spinner19.getSelectedItem().toString();
		editor.putString("H10", s);

		Spinner spinner20 = (Spinner) findViewById(R.id.spinU10);
		s = spinner20.getSelectedItem().toString();
		editor.putString("U10", s);
		
		et1 = (EditText) findViewById(R.id.etL11);
		s = et1.getText().toString();
		editor.putString("L11", s);

		Spinner spinner21 = (Spinner) findViewById(R.id.spinH11);
		s = spinner21.getSelectedItem().toString();
		editor.putString("H11", s);

		Spinner spinner22 = (Spinner) findViewById(R.id.spinU11);
		s = spinner22.getSelectedItem().toString();
		editor.putString("U11", s);
		
		et1 = (EditText) findViewById(R.id.etL12);
		s = et1.getText().toString();
		editor.putString("L12", s);

		Spinner spinner23 = (Spinner) findViewById(R.id.spinH12);
		s = spinner23.getSelectedItem().toString();
		editor.putString("H12", s);

		Spinner spinner24 = (Spinner) findViewById(R.id.spinU12);
		s = spinner24.getSelectedItem().toString();
		editor.putString("U12", s);
		
		// Commit the edits!
		editor.commit();
		
	}

	
	/**
	 * Inflates the menu whose items the handler below uses to switch screens.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.activity_main, menu);
	    return true;
	}
	
	/**
	 * Each menu item replaces the whole layout and reruns that screen's setup. Views from the
	 * previous layout are discarded, although fields such as tv1 may still refer to them. A reply
	 * that arrives after a switch is dropped by the null-view guards in CommandDone and
	 * TemperatureResults.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
	    switch (item.getItemId()) {
	    case R.id.menu_x10:
	        setContentView(R.layout.activity_main);
	        // Rebuilding from preferences here is what applies labels saved on the settings screen
	        // to the X10 rows.
	        setX10Commands();
	        setX10Labels();
	        break;
	    case R.id.menu_temperature:
	        setContentView(R.layout.activity_temperature);
	        setTemperatureLabels();
	        break;
	    case R.id.menu_settings:
	        setContentView(R.layout.activity_settings);
	        // LoadSettings also refreshes the connection fields and shows the diagnostics from the
	        // last request.
	        LoadSettings();
	        break;
	    default:
	        result = super.onOptionsItemSelected(item);
	    }
	    return result;
	}

}
