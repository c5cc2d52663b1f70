/*
 * Builds and shows a bottom popup grid of attachment actions for a ConversationActivity. The
 * constructor fills an ordered MenuEntry list, each entry holding an icon, a title and an Action
 * that mostly starts an activity for result, and sizes the spacer view below the anchor. On each
 * opening, show() rebuilds the grid from that list, tints it for the theme, hides the soft
 * keyboard and opens the popup with the arrow turned to 45 degrees; the dismiss listener reverses
 * this.
 */
package app.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.call2.CallState;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import menu.MenuEntry;
import org.renvotra.antinuisance.activity.ContactSelectionForConversationActivity;
import org.renvotra.antinuisance.activity.ConversationActivity;
import promo.Action;
import strings.StringDecoder;
import theme.ColorScheme;
import theme.ThemeMode;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AttachmentPopup
{
	static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-385117097748473L)); 
	
	/**
	 * Set only by the capture entry; it keeps the last capture URI, or null before any capture.
	 */
	Uri attachmentUri;
	/**
	 * Items per grid row in portrait and landscape; both the spacer sizing and show() divide the
	 * item count by one of these.
	 */
	private int portraitColumns = 3;
	private int landscapeColumns = 6;
	int itemHeight = -1;
	
	View anchorView;
	View arrowView;
	View containerView;
	ConversationActivity activity;
	LayoutInflater inflater;
	View contentView;
	
	Typeface typeface = CallState.getTypeface();
	ThemeMode colorMode = CallState.getThemeMode();
	/**
	 * Falls back to CallState.getDefaultScheme() when getConversationScheme() returns null. These
	 * three theme fields are read once, when the popup is built.
	 */
	ColorScheme accentColor = CallState.getConversationScheme() != null ? CallState.getConversationScheme() : CallState.getDefaultScheme();
	
	List<MenuEntry> items;
	/**
	 * Set true in show() and false in the dismiss listener; isShowing() returns this flag, not the
	 * PopupWindow's own state.
	 */
	private boolean showing = false;
	PopupWindow popup = null;
	
	public AttachmentPopup(ConversationActivity activity)
	{
		anchorView = activity.findViewById(IdRes.attachmentAnchor);
		arrowView = activity.findViewById(IdRes.attachmentArrow);
		containerView = activity.findViewById(IdRes.attachmentSpacer);
		this.activity = activity;
		
		inflater = activity.getLayoutInflater();
		contentView = inflater.inflate(LayoutRes.attachmentPopup, null);

		TextView measureTextview = new TextView(activity);
		measureTextview.setTextSize(12f);
		Paint.FontMetrics fm = measureTextview.getPaint().getFontMetrics();
		int textHeight = (int) (fm.bottom - fm.top + fm.leading); 

		// One grid cell is the label line, the icon dimension and 12dp of padding together; e.g.
		// 16px text, a 96px icon and 36px padding (12dp at 3x density) give 148px.
		itemHeight = (int)(textHeight + activity.getResources().getDimensionPixelSize(DimenRes.attachmentIconSize)+AppUtils.dpToPx(12,activity));
		
		popup = new PopupWindow();
		popup.setContentView(contentView);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(255);
		popup.setFocusable(true);
		// Undoes what show() set: the spacer goes GONE so it stops reserving space, the flag
		// clears and the arrow turns back from 45 to 0 degrees over 90ms.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				containerView.setVisibility(View.GONE);
				showing = false;
				
				Animation rotate = new RotateAnimation(45 , 0, arrowView.getPivotX(), arrowView.getPivotY());
				rotate.setDuration(90);
				rotate.setRepeatCount(0);
				
				//needed to keep the image at the new rotation
				rotate.setFillAfter(true);
				
				arrowView.startAnimation(rotate);
			}
		});

		items = new ArrayList<MenuEntry>();
		
		MenuEntry entry = new MenuEntry();
		entry.iconRes = DrawableRes.attachPickIcon;
		entry.title= activity.getString(StringRes.attachPick);
		entry.action = new Action()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(StringDecoder.decode(-389128597202937L), null);
				intent.setType(StringDecoder.decode(-389274626091001L));
				intent.putExtra(StringDecoder.decode(-389308985829369L), new String[] { StringDecoder.decode(-389446424782841L)});
				// The pick, capture and file entries all use request code 16000000, so the code
				// alone does not say which of them ran.
				activity.startActivityForResult(intent, 16000000);
			}
		};
		items.add(entry);
		
		entry = new MenuEntry();
		entry.iconRes = DrawableRes.attachCaptureIcon;
		entry.title= activity.getString(StringRes.attachCapture);
		entry.action = new Action()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(StringDecoder.decode(-389905986283513L));
				
				String packageName = activity.getPackageName();
				String targetAuthority = packageName + StringDecoder.decode(-390056310138873L);
				File cacheDir = activity.getCacheDir();
				// The current time in the file name gives each capture its own file in the cache
				// directory; deleteOnExit asks the VM to remove it when it exits.
				File outputFile = new File(cacheDir.getAbsolutePath() + StringDecoder.decode(-390116439681017L)+System.currentTimeMillis()+StringDecoder.decode(-390142209484793L));
				outputFile.deleteOnExit();
				
				// The authority is the package name plus a decoded suffix, and FileProvider only
				// issues a URI when that authority matches a provider the app declares.
				attachmentUri = FileProvider.getUriForFile(activity.getApplicationContext(), targetAuthority, outputFile);

                intent.putExtra(StringDecoder.decode(-390163684321273L), attachmentUri);
				
				activity.startActivityForResult(intent, 16000000);
			}
		};
		items.add(entry);
		
		entry = new MenuEntry();
		entry.iconRes = DrawableRes.attachFileIcon;
		entry.title = activity.getString(StringRes.attachFile);
		entry.action = new Action()
		{
			@Override
			public void run()
			{
				String []extraValues = new String[] { 
						StringDecoder.decode(-385885896894457L),
						StringDecoder.decode(-385967501273081L),
						StringDecoder.decode(-386276738918393L),
						StringDecoder.decode(-386405587937273L),
						StringDecoder.decode(-386723415517177L),
						StringDecoder.decode(-386830789699577L),
						StringDecoder.decode(-387114257541113L),
						StringDecoder.decode(-387161502181369L),
						StringDecoder.decode(-387230221658105L),
						StringDecoder.decode(-387298941134841L),
						StringDecoder.decode(-387333300873209L),
						StringDecoder.decode(-387367660611577L)};
				
				Intent intent = new Intent(StringDecoder.decode(-387402020349945L), null);
				intent.setType(StringDecoder.decode(-387548049238009L));
				intent.putExtra(StringDecoder.decode(-387565229107193L), extraValues);
				intent.addCategory(StringDecoder.decode(-387715552962553L));
				
				activity.startActivityForResult(intent, 16000000);
			}
		};
		items.add(entry);
		
		entry = new MenuEntry();
		entry.iconRes = DrawableRes.attachContactIcon;
		entry.title = activity.getString(StringRes.attachContact);
		entry.action = new Action()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(activity, ContactSelectionForConversationActivity.class);
				intent.putExtra(StringDecoder.decode(-385138572584953L), true);
				// Opens the contact picker with a boolean extra set to true and its own request
				// code, 15100000.
				activity.startActivityForResult(intent, 15100000);
			}
		};
		items.add(entry);
		
		// The send-now entry is added only when hasNoFolder() returns true, so the grid holds four
		// or five items.
		if(activity.hasNoFolder())
		{
			entry = new MenuEntry();
			entry.iconRes = DrawableRes.sendNowIcon;
			entry.title = activity.getString(StringRes.sendNow);
			entry.action = new Action()
			{
				@Override
				public void run()
				{
					activity.sendScheduledNow();
				}
			};
			items.add(entry);
		}
		
		// Reserves room under the anchor at build time; e.g. five items in portrait need ceil(5/3)
		// = 2 rows, so twice itemHeight.
		containerView.getLayoutParams().height = columnCount() * itemHeight;
	}
	
	/**
	 * Returns the number of grid rows: the item count divided by the items per row for the
	 * configuration's orientation, rounded up; the double keeps the division from truncating.
	 */
	private int columnCount()
	{
		int orientation = activity.getResources().getConfiguration().orientation;
		int columnsSetting = Configuration.ORIENTATION_PORTRAIT == orientation ? portraitColumns : landscapeColumns;
		double m = items.size();
		return (int) Math.ceil(m / columnsSetting);
	}
	
	public void dismiss()
	{
		popup.dismiss();
	}
	
	public Uri getAttachmentUri()
	{
		return attachmentUri;
	}
	
	public boolean isShowing()
	{
		return showing;
	}
	
	public void show()
	{
		int menuSize = items.size();
		
		// Returns at once when the window is already up, so a second call neither rebuilds nor
		// re-animates.
		if(popup != null && popup.isShowing())
			return;
			
			Display display = ((WindowManager) activity.getSystemService(StringDecoder.decode(-384885169514489L))).getDefaultDisplay();
			int columnsSetting = display.getWidth() > display.getHeight() ? landscapeColumns : portraitColumns;
			
			// Rows needed, rounded up; e.g. 5 items with 3 per row give 5 / 3 + 1 = 2, and fewer
			// items than a row, including none, give 1.
			int numberOfColumns = menuSize < columnsSetting ? 1 : menuSize / columnsSetting + ((menuSize % columnsSetting) == 0 ? 0 : 1);
			
			TableLayout tableLayout = (TableLayout) contentView.findViewById(IdRes.attachmentTable);
			tableLayout.removeAllViews();
			
			int itemPosition = 0;
			
			int headerColor = activity.getResources().getColor(ColorRes.coloredMenuText);
			int templateHeaderColor = activity.getResources().getColor(ColorRes.templateMenuText);
			
			// Icon tint; it stays -1 unless the mode captured at construction is COLORED or
			// TEMPLATE, and is passed to setColorFilter either way.
			int coloredHeaderColor = -1;
			
			if(ThemeMode.COLORED.equals(colorMode))
			{
				if(CallState.getLightSchemes().contains(accentColor))
				{
					coloredHeaderColor = ContextCompat.getColor(CallState.getAppContext(),  ColorRes.coloredIconTint);
				}
				else
				{
					float hsv[] = new float[3];
					Color.colorToHSV(accentColor.getColor(), hsv);
					// Raises saturation by 1.4 and scales brightness to 0.81; e.g. saturation 0.5
					// and value 0.9 become 0.7 and about 0.73.
					hsv[1] = hsv[1] * 1.4f;
					hsv[2] = hsv[2] * .81f;
					coloredHeaderColor = Color.HSVToColor(hsv);
				}
			}
			else if(ThemeMode.TEMPLATE.equals(colorMode))
			{
				coloredHeaderColor =  ContextCompat.getColor(CallState.getAppContext(),  ColorRes.templateIconTint);
			}
			
			for(int row = 0; row < numberOfColumns; row ++)
			{
				TableRow tableRow = new TableRow(activity);
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				tableRow.setLayoutParams(layoutParams);
				
				for(int column = 0; column < columnsSetting; column ++)
				{
					// Row-major index; with 3 per row, row 1 column 2 is item 5, and the loop
					// breaks once past the end so the last row may be short.
					itemPosition = row * columnsSetting + column;

					if(itemPosition >= menuSize)
						break;
					
					final MenuEntry entry = items.get(itemPosition);
					
					View view = inflater.inflate(LayoutRes.attachmentItem, null);
					// Expects the item layout's background to be a StateListDrawable whose first
					// state is a GradientDrawable; other backgrounds fail these casts.
					GradientDrawable bgShape = (GradientDrawable)AppUtils.getStateChild((StateListDrawable)view.getBackground(), 0);
					bgShape.setColor(ContextCompat.getColor(activity, ColorRes.menuItemBackground));
					
					TextView headingTextView = (TextView) view.findViewById(IdRes.attachmentItemText);
					headingTextView.setText(entry.getTitle());
					// Label colors follow the theme mode read now, while the icon tint above uses
					// the mode captured when the popup was built.
					if(ThemeMode.COLORED.equals(CallState.getThemeMode()))
					{
						headingTextView.setTextColor(headerColor);
					}
					else if(ThemeMode.TEMPLATE.equals(CallState.getThemeMode()))
					{
						headingTextView.setTextColor(templateHeaderColor);
					}
					
					if(typeface != null)
						headingTextView.setTypeface(typeface);
	
					ImageView imageView = (ImageView) view.findViewById(IdRes.attachmentItemIcon);
					imageView.setImageResource(entry.getIconRes());
					// mutate() gives this view its own drawable state, so the color filter does
					// not spread to other drawables loaded from the same resource.
					imageView.getDrawable().mutate();
					imageView.getDrawable().setColorFilter(coloredHeaderColor, PorterDuff.Mode.SRC_ATOP);
					
					view.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(entry.action != null)
								AppUtils.runSafely(entry.action);
						}
					});
					
					tableRow.addView(view);
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)view.getLayoutParams();
					p.width = 0;
					p.weight = 1;
				}

				tableLayout.addView(tableRow);
			}

		// Any failure in this block, such as a missing method or no focused view, is caught and
		// ignored so the popup still opens.
		try
		{
			// Invokes a no-argument InputMethodManager method found by reflection under a decoded
			// name, and hides the soft keyboard from the focused window when it returns a value
			// above zero.
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(StringDecoder.decode(-384915234285561L));
			Method m = InputMethodManager.class.getMethod(StringDecoder.decode(-384971068860409L));
			Integer visibility = (Integer) m.invoke(manager);
			  
			if(visibility > 0)
				manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} 
		catch (Exception e) {}

		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		int popUpHeight = itemHeight*numberOfColumns;
		popup.setHeight(popUpHeight);
		// The spacer matches the popup height and goes INVISIBLE, which keeps its space in the
		// layout while the popup covers it.
		containerView.getLayoutParams().height = popUpHeight;
		containerView.setVisibility(View.INVISIBLE);
		popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		showing = true;

		Animation rotate = new RotateAnimation(0 , 45, arrowView.getPivotX(), arrowView.getPivotY());
		rotate.setDuration(90);
		rotate.setRepeatCount(0);
		
		//needed to keep the image at the new rotation
		rotate.setFillAfter(true);
		
		arrowView.startAnimation(rotate);
	}
}
