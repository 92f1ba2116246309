/*
 * Builds the wrapper's dialogs in code: a loading dialog, two-button dialogs whose texts come from
 * XML asset files with points figures filled in, and a no-network prompt. showAssetDialog and
 * showNoNetworkDialog both end in showTwoButtonDialog. That method wires the confirm button to a
 * DialogAction and the cancel button to a plain dismiss. Colors, sizes and backgrounds come from
 * the public static style fields when each dialog is built.
 */
package com.fentalix.ad.wrapper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Xml;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentalix.common.constants.Texts;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public final class DialogHelper
{
	/**
	 * These fields are public and mutable, and a change affects only dialogs built afterwards,
	 * since each builder reads them when it runs.
	 */
	public static int frameBackground, titleTextSize, titleTextColor, titleBackground, 
			messageTextSize, messageTextColor, buttonBackground, buttonTextSize, buttonTextColor;		
			
	static
	{
		frameBackground = android.R.drawable.dialog_frame;
		titleTextSize = 18;
		titleTextColor = Color.WHITE;
		titleBackground = android.R.drawable.title_bar;
		messageTextSize = 16;
		messageTextColor = Color.WHITE;
		buttonBackground = android.R.drawable.btn_default;
		buttonTextSize = 16;
		buttonTextColor = Color.BLACK;
	}
	
	/**
	 * Shows the dialog before returning it. The user cannot cancel it, so the caller must dismiss
	 * it.
	 */
	public static Dialog createLoadingDialog( Context context )
	{
		final Dialog wrappingDialog = new Dialog( context );
		wrappingDialog.setCancelable( false );
		
		final Window window = wrappingDialog.getWindow();
		// requestFeature must come before setContentView, which happens at the end of this method.
		window.requestFeature( Window.FEATURE_NO_TITLE );
		// A ColorDrawable built with no argument is transparent, so only the container's frame
		// shows.
		window.setBackgroundDrawable( new ColorDrawable() );
		
		final LinearLayout container = new LinearLayout( context );
		container.setOrientation( LinearLayout.HORIZONTAL );
		container.setGravity( Gravity.CENTER );
		container.setBackgroundResource( frameBackground );		
		
		final int screenWidth = AdUtils.getScreenWidth( context );
		
		// Example: a 480-pixel-wide screen gives 432.
		final int dlgWidth = screenWidth * 9 / 10;
		container.setLayoutParams( new LinearLayout.LayoutParams( dlgWidth, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		
		final ProgressBar progressBar = new ProgressBar( context );
		progressBar.setPadding( 20, 10, 0, 10 );

		final TextView message = new TextView( context );
		message.setTextSize( messageTextSize );
		message.setTextColor( messageTextColor );
		message.setText( "请稍后..." );
		message.setPadding( 10, 10, 20, 10 );
		
		container.addView( progressBar );
		container.addView( message );
		
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		lp.gravity = Gravity.CENTER;
		
		wrappingDialog.setContentView( container, lp );
		wrappingDialog.show();
		return wrappingDialog;
	}
	
	/**
	 * The name "WapsAdParams" selects a fixed set of tagged texts. Any other name reads
	 * resName.xml, whose title, message, pos_button and nag_button elements carry their text in a
	 * "text" attribute. A read or parse error in either path is logged, and no dialog is shown.
	 */
	public static void showAssetDialog( Context context, String resName, AdPointsGate adConfig )
	{	
		if ( "WapsAdParams".equals( resName ) )
		{
			String prefix = "", postfix = "", adEnoughText = "", notEnough1 = "", notEnough2 = "";
			InputStream is;			
			XmlPullParser parser = Xml.newPullParser();
			
			try
			{
				is = context.getResources().getAssets().open( "WapsAdParams.xml" );
				parser.setInput( is, "utf-8" );
				int eventType = parser.getEventType();
				
				while ( eventType != XmlPullParser.END_DOCUMENT )
				{
					switch ( eventType )
					{
					case XmlPullParser.START_TAG:
						// nextText reads the element's text, so these tags must hold plain text
						// with no child elements.
						if ( "waps_ad_prefix".equals( parser.getName() ) )
							prefix = parser.nextText();
						if ( "waps_ad_postfix".equals( parser.getName() ) )
							postfix = parser.nextText();
						if ( "waps_ad_get_points_for_free".equals( parser.getName() ) )
							adEnoughText = parser.nextText();
						if ( "waps_ad_points_not_enough1".equals( parser.getName() ) )
							notEnough1 = parser.nextText();
						if ( "waps_ad_points_not_enough2".equals( parser.getName() ) )
							notEnough2 = parser.nextText();
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
				
				is.close();
				if ( prefix == null ) prefix = "";
			}
			catch ( Exception e )
			{
				AdLog.error( "", "解析对话框文字文件标签出错，请检查：" + "WapsAdParams.xml" );
				return;
			}
			
			final String title = notEnough1;
			
			// Example: with points2 at 30 and a points cost of 50, "@" becomes 30 and "#" becomes
			// 50 in the message, while "@" in the button becomes 50.
			String message = prefix + notEnough2 + "\n" + postfix;
			message = message.replaceAll( "@", adConfig.getPoints2() + "" );
			message = message.replaceAll( "#", AdManager.getInstance( context ).getPointsCost() + "" );
			
			String posButton = adEnoughText;

			posButton = posButton.replaceAll( "@", AdManager.getInstance( context ).getPointsCost() + "" );
			
			// The fixed cancel label, meaning "Cancel".
			final String negButton = "取消";
			
			// In this path the confirm button runs NegativeAdAction.
			showTwoButtonDialog( context, title, message, posButton, negButton, new NegativeAdAction( adConfig, context ) );
			return;
		}
		
		try
		{
			String title = "", message = "", posButton = "", nagButton = "";
			InputStream is = context.getResources().getAssets().open( resName + ".xml" );
			XmlPullParser xml = Xml.newPullParser();
					
			xml.setInput( is, "utf-8" );
			int type = xml.getEventType();
			
			while ( type != XmlPullParser.END_DOCUMENT )
			{
				switch ( type )
				{
				case XmlPullParser.START_TAG:
					if ( "title".equals( xml.getName() ) )
					{
						// Each break leaves the switch once a tag has matched; an unmatched start
						// tag falls through to default.
						title = xml.getAttributeValue( null, "text" );
						break;
					}
					else if ( "message".equals( xml.getName() ) )
					{
						message = xml.getAttributeValue( null, "text" );
						break;
					}
					else
					if ( "pos_button".equals( xml.getName() ) )
					{
						posButton = xml.getAttributeValue( null, "text" );
						break;
					}
					else
					if ( "nag_button".equals( xml.getName() ) )
					{
						nagButton = xml.getAttributeValue( null, "text" );
						break;
					}
				default:
					break;
				}
				type = xml.next();
			}
			
			is.close();
			// Here the markers are reversed from the WapsAdParams path: "#" takes points2 and "@"
			// takes the points cost. A missing text attribute on message or pos_button leaves
			// null, so replaceAll throws and the catch logs instead.
			message = message.replaceAll( "#", adConfig.getPoints2() + "" );
			message = message.replaceAll( "@", AdManager.getInstance( context ).getPointsCost() + "" );
			posButton = posButton.replaceAll( "#", adConfig.getPoints2() + "" );
			posButton = posButton.replaceAll( "@", AdManager.getInstance( context ).getPointsCost() + "" );
			// In this path the confirm button runs PositiveAdAction.
			showTwoButtonDialog( context, title, message, posButton, nagButton, new PositiveAdAction( adConfig, context ) );
		}
		catch ( Exception e )
		{
			AdLog.error( "", "解析对话框文字文件标签出错，请检查：" + resName + ".xml" );
		}
	}
	
	/**
	 * Builds a vertical frame of a title, a message and a row of two equal buttons, sized to 90%
	 * of the screen width through lp. Confirm runs the action and then dismisses; cancel only
	 * dismisses.
	 */
	private static void showTwoButtonDialog( Context context, String title, String message, String pos_button, 
																				String neg_button, DialogAction action )
	{
		final Dialog wrappingDialog = new Dialog( context );		
		final Window window = wrappingDialog.getWindow();
		window.requestFeature( Window.FEATURE_NO_TITLE );
		window.setBackgroundDrawable( new ColorDrawable() );
		
		final LinearLayout container = new LinearLayout( context );
		container.setOrientation( LinearLayout.VERTICAL );
		container.setBackgroundResource( frameBackground );
		
		final int screenWidth = AdUtils.getScreenWidth( context );
		
		final int dlgWidth = screenWidth * 9 / 10;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( dlgWidth, LinearLayout.LayoutParams.WRAP_CONTENT );
		container.setLayoutParams( lp );
		
		final TextView titleView = new TextView( context, null );
		titleView.setTextSize( titleTextSize );
		titleView.setTextColor( titleTextColor );
		titleView.setText( title );
		titleView.setPadding( 20, 20, 20, 10 );
		titleView.setGravity( Gravity.CENTER );
		titleView.setBackgroundResource( titleBackground );

		final TextView messageView = new TextView( context, null );
		messageView.setTextSize( messageTextSize );
		messageView.setTextColor( messageTextColor );
		messageView.setText( message );
		messageView.setPadding( 20, 10, 20, 20 );
		
		final LinearLayout buttonsBar = new LinearLayout( context );
		buttonsBar.setOrientation( LinearLayout.HORIZONTAL );
		buttonsBar.setPadding( 20, 0, 20, 10 );
		
		final Button posBtn = new Button( context, null );
		posBtn.setTextSize( buttonTextSize );
		posBtn.setTextColor( buttonTextColor );
		posBtn.setBackgroundResource( buttonBackground );
		posBtn.setText( pos_button );
		posBtn.setOnClickListener( new DialogButtonListener( action, wrappingDialog ) );
		
		final Button negBtn = new Button( context, null );
		negBtn.setTextSize( buttonTextSize );
		negBtn.setTextColor( buttonTextColor );
		negBtn.setBackgroundResource( buttonBackground );
		negBtn.setText( neg_button );
		negBtn.setOnClickListener( new DialogDismissListener( wrappingDialog ) );
		
		buttonsBar.addView( posBtn );
		buttonsBar.addView( negBtn );
		// The weights and margin that follow are set through the params that addView assigned.
		// LinearLayout gives each child LinearLayout.LayoutParams there, so these steps must come
		// after the addView calls.
		buttonsBar.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		( (LinearLayout.LayoutParams)posBtn.getLayoutParams() ).weight = 1;
		( (LinearLayout.LayoutParams)negBtn.getLayoutParams() ).weight = 1;
		( (LinearLayout.LayoutParams)negBtn.getLayoutParams() ).leftMargin = 10;		
		
		container.addView( titleView );
		container.addView( messageView );
		container.addView( buttonsBar );		
		
		// Passing lp here gives the container its 90% width inside the dialog window.
		wrappingDialog.setContentView( container, lp );
		wrappingDialog.show();
	}
	
	/**
	 * The confirm button opens the system wireless settings, and all four texts come from Texts.
	 */
	public static void showNoNetworkDialog( Context context )
	{
		DialogAction wirelessAction = new WirelessSettingsAction( context );
		
		showTwoButtonDialog( context, Texts.networkFailTitle, Texts.networkFailMessage, Texts.settingsText, Texts.cancelText, wirelessAction );
	}
}
