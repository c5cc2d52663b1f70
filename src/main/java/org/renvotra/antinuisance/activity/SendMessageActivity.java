/*
 * Reads a phone number and an optional message body from the intent's data URI, finds or creates a
 * matching contact through CallLogRepository, then opens ConversationActivity with the contact id,
 * the number and any body as extras. extractNumber takes the text before the first '?' of the
 * scheme-specific part. extractBody scans the part after it for one parameter and URL-decodes it.
 * onCreate shows no UI of its own and finishes on every path except the early return while
 * permissions are pending, which leaves the activity open.
 */
package org.renvotra.antinuisance.activity;

import app.call2.CallState;
import app.db.CallLogRepository;
import strings.StringDecoder;
import model.CallRuleKind;
import model.Contact;
import query.CallLogFilter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Opens the conversation for the number carried in the intent's data URI,
 * creating the contact record when none exists yet.
 */
public class SendMessageActivity extends BaseActivity {

	@Override
	void initViews() {
		

	}

	
	/**
	 * Returns the decoded value of the matching query parameter, or null.
	 */
	private String extractBody( Uri input ) {
		
		if ( input == null ) return null;
		
		String content = input.getSchemeSpecificPart();
		
		// Returns null unless the scheme-specific part contains the decoded marker.
		if ( !content.contains( StringDecoder.decode( -436854273796089L ) ) ) return null;
		
		// Keeps only the text after the first '?'. With no '?', indexOf gives -1 and the whole
		// string is kept.
		content = content.substring( content.indexOf( '?' ) + 1 );
		
		String[] params = content.split( StringDecoder.decode( -436862863730681L ) );
		
		for ( String p : params ) {
			
			if ( p.startsWith( StringDecoder.decode( -436871453665273L ) ) ) {
				
				try {
					
					// The first five characters are dropped before URL-decoding, so the matched
					// prefix counts as five characters. Only the first matching parameter is
					// returned.
					return URLDecoder.decode( p.substring( 5 ), StringDecoder.decode( -436897223469049L ) );
					
				} catch( UnsupportedEncodingException ex ) {
					
				}
				
			}
			
		}
		
		return null;
		
	}
	
	
	/**
	 * Example: a scheme-specific part of "12345?x=y" gives "12345", and "12345" with no '?' is
	 * returned whole. onCreate checks the URI for null before calling this.
	 */
	public static String extractNumber( Uri uri ) {
		
		String content = uri.getSchemeSpecificPart();
		
		int index = content.indexOf( '?' );
		
		if ( index == -1 ) return content;
		
		return content.substring( 0, index );
		
	}
	
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		
		// While permissions are pending, the activity stays open and does nothing else.
		if ( CallState.isPermissionsPending() ) return;
		
		Uri uri = this.getIntent().getData();
		
		if ( uri == null ) {
			
			finish();
			return;
			
		}
		
		String number = extractNumber( uri );
		String body = extractBody( uri );

		// A missing or blank number ends the activity without opening a conversation.
		if ( number == null || number.trim().isEmpty() ) {
			
			finish();
			return;
			
		}
		
		Intent intent = new Intent( this, ConversationActivity.class );
		
		Contact contact = null;
		
		// Limits the lookup to this exact number and to two groups of rule kinds.
		CallLogFilter f = new CallLogFilter();
		f.number = number;
		f.types = new ArrayList<>();
		f.types.add( CallRuleKind.Group.FIRST.value );
		f.types.add( CallRuleKind.Group.SECOND.value );
		
		Collection<Contact> list = CallLogRepository.getInstance().query( f );
		
		if ( !list.isEmpty() ) {
			
			// If several contacts share the number, only the first one returned is used.
			contact = list.iterator().next();
			
		} else {
			
			contact = new Contact();
			contact.number = number;

			// Saved before contact.id is read below.
			CallLogRepository.getInstance().save( contact );
			
		}
		
		long id = contact.id;
		
		intent.putExtra( StringDecoder.decode( -436695360006137L ), id );
		intent.putExtra( StringDecoder.decode( -436716834842617L ), number );
		
		if ( body != null ) {
			
			// The body extra is added only when extractBody found one.
			intent.putExtra( StringDecoder.decode( -436742604646393L ), body );
			
		}
		
		startActivity( intent );
		
		// Finishing removes this pass-through activity from the back stack, so Back from the
		// conversation does not return here.
		finish();

	}
	
	
}
