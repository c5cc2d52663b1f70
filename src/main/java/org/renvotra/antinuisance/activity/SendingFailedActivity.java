/*
 * Loads the message whose id arrives in the intent, limited to three groups of rule kinds. It then
 * opens SendFailureDialog for that message, with the retry count from the same intent. If no
 * message matches, the activity finishes at once; otherwise it stays open beneath the dialog.
 */
package org.renvotra.antinuisance.activity;

import app.db.MessageRepository;
import app.dialog.SendFailureDialog;
import strings.StringDecoder;
import model.CallRuleKind;
import model.Message;
import query.CallLogFilter;
import query.MessageFilter;
import query.EntryQuery;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Looks up the failed message and shows the send failure dialog for it.
 */
public class SendingFailedActivity extends ThemedActivity2 {

	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		
		
		// Both extras fall back to -1 when they are missing.
		long id = getIntent().getLongExtra( StringDecoder.decode( -412858291513337L ), - 1 );
		int retryAttempts = getIntent().getIntExtra( StringDecoder.decode( -412879766349817L ), -1 );
		
		MessageFilter query = new MessageFilter();
		query.id = id;
		
		query.filter = new CallLogFilter();
		query.filter.types = new ArrayList<>();
		
		query.filter.types.add( CallRuleKind.Group.FIRST.value );
		query.filter.types.add( CallRuleKind.Group.THIRD.value );
		query.filter.types.add( CallRuleKind.Group.SECOND.value );
		
		// Attaches an empty EntryQuery, so no entry criteria are added.
		query.entryQuery = new EntryQuery();
		
		Collection<Message> list = MessageRepository.getInstance().query( query );
		
		if ( list.isEmpty() ) {
			
			finish();
			return;
			
		}
		
		// If several messages match, only the first is shown.
		Message message = list.iterator().next();
		
		new SendFailureDialog( message, retryAttempts, this ).show();
		
	}
	

}
