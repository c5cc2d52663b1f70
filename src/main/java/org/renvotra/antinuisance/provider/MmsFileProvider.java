package org.renvotra.antinuisance.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Gives the telephony MMS service access to the files MMS are downloaded into and sent from. Its
 * class name is the authority; a URI's path is the absolute path of a file in the cache directory.
 */
public class MmsFileProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(uri.getPath());
		try {
			// Only files directly inside the cache directory are served.
			if (!file.getCanonicalFile().getParentFile().equals(getContext().getCacheDir().getCanonicalFile())) {
				throw new FileNotFoundException(uri.getPath());
			}
		} catch (IOException e) {
			throw new FileNotFoundException(uri.getPath());
		}
		// The MMS service writes downloads ("w") and reads the PDUs to send ("r").
		int fileMode = mode.contains("w") ? ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
				| ParcelFileDescriptor.MODE_TRUNCATE : ParcelFileDescriptor.MODE_READ_ONLY;
		return ParcelFileDescriptor.open(file, fileMode);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
