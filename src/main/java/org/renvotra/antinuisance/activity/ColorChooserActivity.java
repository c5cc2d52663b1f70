/*
 * Shows every ColorScheme value as a grid of square swatches and returns the chosen one. onCreate
 * reads a preselected value and a clear-disabling flag from the intent, then populateColors builds
 * the table and highlights the preselected entry. onConfigurationChanged refreshes the screen
 * width and rebuilds the table. selectedColor and selectedView persist across rebuilds, so the
 * highlight follows the current choice. OK returns selectedColor.value() in the result Intent,
 * Clear returns RESULT_OK with an empty Intent, and Cancel and back set no result. All of them
 * close through showInterstitialOrFinish.
 */
package org.renvotra.antinuisance.activity;

import resources.IdRes;
import resources.LayoutRes;
import app.sms2.AppUtils;

import app.call2.CallState;

import theme.ColorScheme;
import theme.ThemeMode;

import strings.StringDecoder;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A palette of predefined colors to choose from.
 */
public class ColorChooserActivity extends BaseActivity 
{
//============================================== Fields ==============================================
TableLayout colorTable;
View clearButton;
View okButton;
View cancelButton;
/**
 * The selected color.
 */
ColorScheme selectedColor;
/**
 * The last selected view containing the color to select.
 */
View selectedView;
/**
 * Background color of selected color when in light mode.
 */
private int lightColor;
/**
 * Background color of selected color when in dark mode.
 */
private int darkColor;
/**
 * Display width in pixels, read in onCreate and again on each configuration change before the grid
 * is rebuilt.
 */
int screenWidth;
//============================================== Methods =============================================
/**
 * Populates the colors of the palette and highlights the matching one.
 */
@SuppressWarnings("deprecation")
private void populateColors()
{
// Clean table first
for(int i = 0; i < colorTable.getChildCount(); i++)
{
((ViewGroup)colorTable.getChildAt(i)).removeAllViews();
}
// Each row is emptied before the rows themselves are removed, so the table can be rebuilt from
// scratch.
colorTable.removeAllViews();
// Divide colors into 7 columns, 14 in landscape
int displayColumnCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 14 : 7;
LayoutInflater layoutInflater = (LayoutInflater)getSystemService(StringDecoder.decode(-418527648344057L));
int counter = 0;
TableRow tableRow = null;
for(final ColorScheme color:ColorScheme.values())
{
// A new row starts every displayColumnCount swatches. With 7 columns, rows begin at items 0, 7, 14
// and so on.
if(((counter % displayColumnCount) == 0))
{
tableRow = new TableRow(this);
TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
tableRow.setLayoutParams(params);
tableRow.setOrientation(LinearLayout.VERTICAL);
colorTable.addView(tableRow);
}
View colorView = layoutInflater.inflate(LayoutRes.color_chooser_item, null);
View coloredCircle = colorView.findViewById(IdRes.color_swatch);
coloredCircle.setBackgroundColor(color.getColor());
if(color == selectedColor)
{
// Rebuilding restores the highlight from selectedColor, so a click made before a rotation stays
// marked afterwards.
selectedView = colorView;
// Highlight the selected color
colorView.setBackgroundColor(Color.parseColor(StringDecoder.decode(-418596367820793L)));
}
colorView.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v)
{
// The previous swatch's background is reset to lightColor in LIGHT mode and to darkColor in any
// other mode before the new one is highlighted.
ThemeMode hostSettings = CallState.getThemeMode();
if(selectedView != null)
{
// Restore old background
if(hostSettings.equals(ThemeMode.LIGHT))
{
selectedView.setBackgroundColor(lightColor);
}
else
{
selectedView.setBackgroundColor(darkColor);
}
}
selectedColor = color;
selectedView = colorView;
selectedView.setBackgroundColor(Color.parseColor(StringDecoder.decode(-403125895620601L)));
}
});
// The integer division sets the square's height. For example, 1080 px over 7 columns gives 154 px.
int width = (int)(screenWidth / displayColumnCount);
// Restrain height and width to 1:1 ratio
tableRow.addView(colorView, width, width);
// Make sure the column fills out the row
LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)colorView.getLayoutParams();
// Width 0 with weight 1 makes the row split its width evenly among its cells, while the height
// keeps the computed value.
layoutParams.width = 0;
layoutParams.weight = 1.0f;
counter++;
}
// Any partly filled last row is padded with transparent cells. For example, 20 colors in 7 columns
// leave 20 % 7 = 6 in the last row, so one empty cell is added.
if((ColorScheme.values().length % displayColumnCount) > 0)
{
// Fill the last row with empty views
int emptyViews = (int)(displayColumnCount - (ColorScheme.values().length % displayColumnCount));
for(int i = 0; i < emptyViews; i++)
{
View colorView = layoutInflater.inflate(LayoutRes.color_chooser_item, null);
colorView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
int width = (int)(screenWidth / displayColumnCount);
// Restrain height and width to 1:1 ratio
tableRow.addView(colorView, width, width);
// Make sure the column fills out the row
LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)colorView.getLayoutParams();
layoutParams.width = 0;
layoutParams.weight = 1.0f;
}
}
}
@Override
void initViews()
{
colorTable = (TableLayout)findViewById(IdRes.color_table);
clearButton = findViewById(IdRes.clear_button);
cancelButton = findViewById(IdRes.cancel_button);
okButton = findViewById(IdRes.ok_button);
adContainer = (ViewGroup)findViewById(IdRes.ad_container);
}
@Override
public void onBackPressed() 
{
showInterstitialOrFinish();
}
@Override
public void onConfigurationChanged(Configuration newConfig) 
{
super.onConfigurationChanged(newConfig);
screenWidth = AppUtils.getDisplayMetrics2().widthPixels;
populateColors();
}
@Override
protected void onCreate(Bundle savedInstanceState) 
{
super.onCreate(savedInstanceState);
setContentView(LayoutRes.activity_color_chooser);
initViews();
String selectedColorString = getIntent().getStringExtra(StringDecoder.decode(-418484698671097L));
boolean disableClear = getIntent().getBooleanExtra(StringDecoder.decode(-418501878540281L), false);
// selectedColor can remain null, and the rest of the class checks for that before using it.
selectedColor = (ColorScheme)AppUtils.findMatchingItem(ColorScheme.values(), selectedColorString);
lightColor = getResources().getColor(android.R.color.background_light); 
darkColor = getResources().getColor(android.R.color.background_dark); 
screenWidth = AppUtils.getDisplayMetrics2().widthPixels;
// Clear is hidden when nothing is preselected or the caller disables it. INVISIBLE keeps its
// layout space, so the other buttons do not shift.
if(selectedColor == null || disableClear)
{
clearButton.setVisibility(View.INVISIBLE);
}
populateColors();
refreshAdsAndHeight();
okButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v) 
{
Intent i = new Intent();
// With no selection, OK still reports RESULT_OK but carries no color extra.
if(selectedColor != null)
{
i.putExtra(StringDecoder.decode(-403241859737593L), selectedColor.value());
}
setResult(RESULT_OK, i);
showInterstitialOrFinish();
}
});
cancelButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v) 
{
showInterstitialOrFinish();
}
});
clearButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v)
{
Intent i = new Intent();
// Clear is distinguished from OK only by the missing color extra in an otherwise empty result
// Intent.
setResult(RESULT_OK, i);
showInterstitialOrFinish();
}
});
}
}
