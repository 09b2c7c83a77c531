/*
 * Android service that keeps an in-memory audio cache keyed by source URI and drives downloads,
 * deletions, saves and loads of it through other services. onStartCommand maps each incoming
 * action to startDownload, delete, startSave or startLoad, which start FileDownloader,
 * AudioCacheSaver, AudioCacheLoader or a DeleteTask. The results come back as broadcasts to the
 * three inner receivers registered in onCreate. Those receivers update the shared cache and the
 * saving/loading state, then re-broadcast AudioCache.broadcast.* intents for clients. onDestroy
 * unregisters the receivers, saves the cache to the last loaded file and drops it, so every
 * accessor guards against a null cache.
 */
package com.mivorio.dev535138.app795803;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.mivorio.dev535138.app795803.CacheItem.ItemStatus;
import com.mivorio.dev535138.app795803.DeleteTask.DeleteCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements AudioCache by delegating to the cache field; each accessor returns a neutral default
 * (empty string, false, NONE, CacheItem.empty()) once cache has been nulled in onDestroy.
 */
public class AudioCacheService extends Service implements AudioCache {
	private AudioCacheSaverReceiver saverReceiver;
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	private CacheListener listener;
	/**
	 * saving and savingFile describe the one save in flight; the saver receiver acts only on
	 * broadcasts whose FILENAME equals savingFile, so results for any other file are ignored.
	 */
	private boolean saving;
	private String savingFile;
	
	private boolean loading;
	private String loadingFile;
	/**
	 * Name of the last file loaded successfully; onDestroy saves back to it, and while it is still
	 * empty that save is skipped because startSave returns early on an empty name.
	 */
	String loadedFile = "";
	/**
	 * A load to run once the current save finishes; the saver receiver starts it on SAVED,
	 * CANCELLED or ERROR and then clears it.
	 */
	String pendingLoad = "";

	/**
	 * Starts as an empty map, is replaced wholesale by the loader's result on LOADED and becomes
	 * null in onDestroy.
	 */
	AudioCache cache = new AudioCacheMap();
	private final Handler handler = new Handler();
	
	/**
	 * Turns FileDownloader broadcasts into cache status changes and AudioCache broadcasts; URIs
	 * with no cache entry are ignored, so a download never creates an entry here.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {
    	@Override
		public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();

			if("com.mivorio.dev535138.app795803.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FROM_URI");
				if(uri == null || uri.length() == 0)
					return;

				if(cache.contains(uri)) {
					String path = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.TO_PATH");
					cache.setStatus(uri, ItemStatus.DOWNLOADING);
					broadcastDownloading(uri, path);
				}
			}
			
			// A single action string matches at most one of these branches, so testing it again
			// after the DOWNLOADING block has no effect on that case.
			if("com.mivorio.dev535138.app795803.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FROM_URI");
				if(uri == null || uri.length() == 0)
					return;

				if(cache.contains(uri)) {
					String path = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.TO_PATH");
					// The downloaded flag is recorded before the status moves to DOWNLOADED, so
					// both are in place together.
					cache.setDownloaded(uri, true);
					cache.setStatus(uri, ItemStatus.DOWNLOADED);
					boolean autoplay = intent.getBooleanExtra("com.mivorio.dev535138.app795803.extra.AUTOPLAY", false);
					broadcastDownloaded(uri, path, autoplay);
				}

			} else if("com.mivorio.dev535138.app795803.FileDownloader.broadcast.CANCELLED".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FROM_URI");
				if(uri == null || uri.length() == 0)
					return;

				if(cache.contains(uri)) {
					cache.setStatus(uri, ItemStatus.CANCELLED);
				}

			} else if("com.mivorio.dev535138.app795803.FileDownloader.broadcast.ERROR".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FROM_URI");
				if(uri == null || uri.length() == 0)
					return;

				if(cache.contains(uri)) {
					cache.setStatus(uri, ItemStatus.ERROR);
					// A non-empty message is sent with the URI; otherwise the generic error is
					// sent, which carries an empty FILE extra.
					String message = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.ERROR_MESSAGE");
					if(message != null && message.length() > 0)
						broadcastError(message, uri);
					else
						broadcastError();
				}
			}
		}
    }

	/**
	 * All three saver outcomes end the save the same way: notify clients, clear the saving state,
	 * then start any pending load.
	 */
	public class AudioCacheSaverReceiver extends BroadcastReceiver {
    	@Override
		public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();

			if("com.mivorio.dev535138.app795803.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FILENAME");
				if(filename != null && filename.equals(savingFile)) {
					broadcastSaved(filename);
					saving = false;
					savingFile = "";
					
					// startLoad clears pendingLoad only when it actually starts; resetting it here
					// also drops it when startLoad returns early, for example because that file is
					// already loading.
					if(pendingLoad != null && pendingLoad.length() > 0) {
						startLoad(pendingLoad);
						pendingLoad = "";
					}
				}
				
			} else if("com.mivorio.dev535138.app795803.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FILENAME");
				if(filename != null && filename.equals(savingFile)) {
					broadcastCancelled(filename);
					saving = false;
					savingFile = "";

					if(pendingLoad != null && pendingLoad.length() > 0) {
						startLoad(pendingLoad);
						pendingLoad = "";
					}
				}

			} else if("com.mivorio.dev535138.app795803.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FILENAME");
				if(filename != null && filename.equals(savingFile)) {
					broadcastError();
					saving = false;
					savingFile = "";

					if(pendingLoad != null && pendingLoad.length() > 0) {
						startLoad(pendingLoad);
						pendingLoad = "";
					}
				}
			}
		}
    }

	/**
	 * Finishes a load started by startLoad; only a broadcast for loadingFile is handled, so a
	 * stale result for an earlier file is dropped.
	 */
	public class AudioCacheLoaderReceiver extends BroadcastReceiver {
    	@Override
		public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();

			if("com.mivorio.dev535138.app795803.AudioCacheLoader.broadcast.LOADED".equals(action)) {
				String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FILENAME");
				if(filename != null && filename.equals(loadingFile)) {
					loadedFile = filename;
					// The parcelled map replaces the whole in-memory cache, so entries added since
					// the service started are discarded in favour of the loaded ones.
					cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev535138.app795803.extra.AUDIO_CACHE");
					
					if(filename.equals(pendingLoad)) {
						pendingLoad = "";
					}
					
					// Restore the listener messages
					cache.setListener(new CacheListener() {
			    		 @Override
			    		 public final void onStatusChanged(String path, ItemStatus status) {
			    			 broadcastStatus(path, status);
			 				 if(listener != null)
			 					 listener.onStatusChanged(path, status);
			    		 }
			    	});

					broadcastLoaded(filename);
					loading = false;
					loadingFile = "";
				}
				
			} else if("com.mivorio.dev535138.app795803.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
				String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FILENAME");
				if(filename != null && filename.equals(loadingFile)) {
					broadcastCancelled(filename);
					loading = false;
					loadingFile = "";
				}

			} else if("com.mivorio.dev535138.app795803.AudioCacheLoader.broadcast.ERROR".equals(action)) {
				String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FILENAME");
				if(filename != null && filename.equals(loadingFile)) {
					broadcastError();
					loading = false;
					loadingFile = "";
				}
			}
		}
    }

	@Override
	public final CacheItem getItem(final String path) {
		// Falls back to an empty item rather than null once the service has been destroyed.
		return cache != null ? cache.getItem(path) : CacheItem.empty();
	}

	@Override
	public final String getCacheFolder() {
		return cache != null ? cache.getCacheFolder() : "";
	}

	@Override
	public final void setListener(final CacheListener listener) {
		// This listener is called from the forwarding listener after each STATUS_CHANGE broadcast,
		// not instead of it.
		this.listener = listener;
	}

	@Override
	public final void setIndex(final String path, final int index) {
		if(cache == null) return;
		this.cache.setIndex(path, index);
	}

	@Override
	public final void setStatus(final String path, final int index, final ItemStatus status) {
		if(cache == null) return;
		this.cache.setStatus(path, index, status);
	}

	@Override
	public final void setStatus(final String path, final ItemStatus status) {
		if(cache == null) return;
		this.cache.setStatus(path, status);
	}

	@Override
	public final void setPath(final String path, final String value) {
		if(cache == null) return;
		this.cache.setPath(path, value);
	}

	@Override
	public final void setDownloaded(final String path, final boolean value) {
		if(cache == null) return;
		this.cache.setDownloaded(path, value);
	}


	/**
	 * Returns true when the file is already on disk (ALREADY_IN_CACHE is broadcast) or a download
	 * was started; false for a null cache, a null or empty URI, or no connectivity. With overwrite
	 * false and an entry whose file was removed from disk, the existence check fails and the file
	 * is downloaded again.
	 */
	public final boolean startDownload(final String uri, final boolean overwrite, final boolean autoplay) {
		if(cache == null || uri == null || uri.length()==0) return false;
		if(!overwrite && cache.exists(uri)) {
			String path = cache.getPath(uri);
			// Ensure that the files exists before broadcasting it.
			File file = new File(path);
			if(file.exists()) {
				// A cached file that is present is marked READY and the downloader is not started.
				cache.setStatus(uri, ItemStatus.READY);

				Intent intentMsg = new Intent();
				intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.ALREADY_IN_CACHE");
				intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
				intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FROM_URI", uri);
				intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.TO_PATH", path);
				intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.AUTOPLAY", autoplay);
				sendBroadcast(intentMsg);
				return true;
			}
		}

		if(ConnectivityChecker.isAvailable()) {
			// QUEUED is set before the downloader starts; DOWNLOADING and DOWNLOADED then arrive
			// through FileDownloaderReceiver.
			cache.setStatus(uri, ItemStatus.QUEUED);

			// Create the directories
			File theDirectory = new File(cache.getCacheFolder());
			// The mkdirs result is not checked; it also returns false when the folder already
			// exists.
			theDirectory.mkdirs();

			// Download the file
			String path = cache.getTempPath(uri);
			// The temporary path becomes the entry's recorded path, and TO_PATH is read back from
			// the cache so the downloader writes exactly where the entry points.
			cache.setPath(uri, path);
			Intent downloadIntent = new Intent(this, FileDownloader.class);
			downloadIntent.putExtra("com.mivorio.dev535138.app795803.extra.FROM_URI", uri);
			downloadIntent.putExtra("com.mivorio.dev535138.app795803.extra.TO_PATH", cache.getPath(uri));
			downloadIntent.putExtra("com.mivorio.dev535138.app795803.extra.ACCEPT_HEADER", "audio/*");
			downloadIntent.putExtra("com.mivorio.dev535138.app795803.extra.AUTOPLAY", autoplay);
			downloadIntent.putExtra("com.mivorio.dev535138.app795803.extra.OVERWRITE", overwrite);
			ArrayList<String> unacceptableTypes = new ArrayList<String>();
			// A response typed text/html is listed as unacceptable, so an HTML page served in
			// place of audio is not accepted as the file.
			unacceptableTypes.add("text/html");
			downloadIntent.putStringArrayListExtra("com.mivorio.dev535138.app795803.extra.UNACCEPTABLE_MIME_TYPES", unacceptableTypes);

			startService(downloadIntent);
			return true;
		}
		return false;
	}


	/**
	 * Returns false for a null cache, an empty path, no connectivity or an unknown entry. It
	 * returns true when no local path is recorded (nothing is changed), when the async delete was
	 * scheduled, or when the file was already missing and the entry was reset.
	 */
	public final boolean delete(final String path) {
		if(cache == null || path == null || path.length()==0) return false;
		if(!ConnectivityChecker.isAvailable()) return false;
		if(!cache.exists(path)) return false;

		final String localPath = cache.getPath(path);
		if(localPath==null||localPath.length()==0)
			return true;
		
		// Ensure that the files exists before broadcasting it.
		File file = new File(localPath);
		if(file.exists()) {
			// DeleteTask reports back asynchronously, possibly after onDestroy has nulled the
			// cache, which is why the callback checks cache before touching it.
			DeleteTask deleteTask = new DeleteTask(new DeleteCallback() {
	    		@Override
				public final void onDeleted(boolean success) {
	    			if(success) {
	    				// The cache is gone once the service is destroyed.
	    				if(cache != null) {
	    					cache.setDownloaded(path, false);
	    					cache.setStatus(path, ItemStatus.READY);
	    				}
						broadcastDeleted(path, localPath);
					} else {
						// The error text comes from a string resource formatted with the local
						// path that could not be removed.
						broadcastError(getString(R.string.unable_to_delete_file, localPath), path);
					}
				}
	    	});
			deleteTask.execute(localPath);
		} else {
			// The file is already gone, so the entry is reset at once and no DELETED broadcast is
			// sent.
			cache.setDownloaded(path, false);
			cache.setStatus(path, ItemStatus.READY);
		}
		return true;
	}

	void broadcastStatus(final String fileName, final ItemStatus status) {
		Intent intentMsg = new Intent();
		intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.STATUS_CHANGE");
		intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
		// The status travels as its enum name, so receivers must map the string back to
		// ItemStatus.
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.STATUS", status.name());
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FILE", fileName);
		sendBroadcast(intentMsg);
	}

	void broadcastDownloading(final String fromUri, final String toPath) {
		Intent intentMsg = new Intent();
		intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.DOWNLOADING");
		intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FROM_URI", fromUri);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.TO_PATH", toPath);
		sendBroadcast(intentMsg);
	}

	void broadcastDownloaded(final String fromUri, final String toPath, final boolean autoplay) {
		Intent intentMsg = new Intent();
		intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.DOWNLOADED");
		intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FROM_URI", fromUri);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.TO_PATH", toPath);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.AUTOPLAY", autoplay);
		sendBroadcast(intentMsg);
	}

	void broadcastDeleted(final String fromUri, final String toPath) {
		Intent intentMsg = new Intent();
		intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.DELETED");
		intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FROM_URI", fromUri);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.TO_PATH", toPath);
		sendBroadcast(intentMsg);
	}

	void broadcastCancelled(final String fileName) {
		Intent intentMsg = new Intent();
		intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.CANCELLED");
		intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FILENAME", fileName);
		sendBroadcast(intentMsg);
	}

	void broadcastSaved(final String fileName) {
		Intent intentMsg = new Intent();
		intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.SAVED");
		intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FILENAME", fileName);
		sendBroadcast(intentMsg);
	}

	void broadcastLoaded(final String fileName) {
		Intent intentMsg = new Intent();
		intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.LOADED");
		intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FILENAME", fileName);
		sendBroadcast(intentMsg);
	}

	void broadcastError() {
		Intent intentMsg = new Intent();
		intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.ERROR");
		intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
		// The generic error carries an empty FILE extra so receivers always find the key present.
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FILE", "");
		sendBroadcast(intentMsg);
	}

	void broadcastError(final String message, final String path) {
		Intent intentMsg = new Intent();
		intentMsg.setAction("com.mivorio.dev535138.app795803.AudioCache.broadcast.ERROR");
		intentMsg.addCategory(Intent.CATEGORY_DEFAULT);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.ERROR_MESSAGE", message);
		intentMsg.putExtra("com.mivorio.dev535138.app795803.extra.FILE", path);
		sendBroadcast(intentMsg);
	}

	@Override
	public final boolean contains(final String path) {
		return cache != null ? cache.contains(path) : false;
	}

	@Override
	public final boolean exists(final String path) {
		return cache != null ? cache.exists(path) : false;
	}

	@Override
	public final ItemStatus getStatus(final String path) {
		return cache != null ? cache.getStatus(path) : ItemStatus.NONE;
	}

	@Override
	public final String getPath(final String path) {
		return cache != null ? cache.getPath(path) : "";
	}

	@Override
	public final String getName(final String path) {
		return cache != null ? cache.getName(path) : "";
	}

	@Override
	public final String getTempPath(final String path) {
		return cache != null ? cache.getTempPath(path) : "";
	}

	/**
	 * Sends the whole cache map to AudioCacheSaver. A repeat request for the file already being
	 * saved is ignored, but a different name replaces savingFile, after which results for the
	 * earlier file no longer match and are dropped by the receiver.
	 */
	void startSave(final String filename) {
		if(filename == null || filename.length() == 0)
			return;
		
		if(cache == null)
			return;
		
		if(filename.equals(savingFile))
			return;

		Intent saverIntent = new Intent(this, AudioCacheSaver.class);
		// The cast holds for every value this class assigns to cache, since each is an
		// AudioCacheMap.
		saverIntent.putExtra("com.mivorio.dev535138.app795803.extra.AUDIO_CACHE", (AudioCacheMap)cache);
		saverIntent.putExtra("com.mivorio.dev535138.app795803.extra.FILENAME", filename);
		saving = true;
		savingFile = filename;
		startService(saverIntent);
	}

	/**
	 * Starts AudioCacheLoader for the file and tracks it in loadingFile; it does not wait for a
	 * running save, so deferring a load until after a save relies on pendingLoad.
	 */
	void startLoad(final String filename) {
		if(filename == null || filename.length() == 0)
			return;
		
		if(cache == null)
			return;
		
		if(filename.equals(loadingFile))
			return;

		Intent loaderIntent = new Intent(this, AudioCacheLoader.class);
		loaderIntent.putExtra("com.mivorio.dev535138.app795803.extra.FILENAME", filename);
		loading = true;
		loadingFile = filename;
		startService(loaderIntent);
		
		// If this was the pending load, then clear it.
		if(filename.equals(pendingLoad)) {
			pendingLoad = "";
		}
	}


	private void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 receivers are registered as not exported, so only broadcasts from this
			// app reach them; earlier versions use the two-argument form.
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binder wraps this instance so bound clients can call its methods directly.
		return new ServiceBinder<AudioCacheService>(this);
	}
	
	@Override
	public void onCreate() {
		// The NULL_CACHE sentinel is treated like a missing cache and replaced with a fresh map.
		if(cache == null || cache == AudioCacheMap.NULL_CACHE)
			cache = new AudioCacheMap();
		
		// Forward the messages
        cache.setListener(new CacheListener() {
    		 @Override
    		 public final void onStatusChanged(String path, ItemStatus status) {
    			 broadcastStatus(path, status);
 				 if(listener != null)
 					 listener.onStatusChanged(path, status);
    		 }
    	});

		// Each receiver is created and registered only when its field is null, so a receiver is
		// never registered twice by this instance.
		if(downloaderReceiver == null) {
			IntentFilter downloaderFilter = new IntentFilter("com.mivorio.dev535138.app795803.FileDownloader.broadcast.DOWNLOADED");
			downloaderFilter.addAction("com.mivorio.dev535138.app795803.FileDownloader.broadcast.DOWNLOADING");
			downloaderFilter.addAction("com.mivorio.dev535138.app795803.FileDownloader.broadcast.CANCELLED");
			downloaderFilter.addAction("com.mivorio.dev535138.app795803.FileDownloader.broadcast.ERROR");
		    downloaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
		    downloaderReceiver = new FileDownloaderReceiver();
		    if(downloaderReceiver!=null) {
		    	registerAppReceiver(downloaderReceiver, downloaderFilter);
		    }
	    }
		
		if(saverReceiver == null) {
			IntentFilter saverFilter = new IntentFilter("com.mivorio.dev535138.app795803.AudioCacheSaver.broadcast.SAVED");
			saverFilter.addAction("com.mivorio.dev535138.app795803.AudioCacheSaver.broadcast.CANCELLED");
			saverFilter.addAction("com.mivorio.dev535138.app795803.AudioCacheSaver.broadcast.ERROR");
		    saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
		    saverReceiver = new AudioCacheSaverReceiver();
		    if(saverReceiver!=null) {
		    	registerAppReceiver(saverReceiver, saverFilter);
		    	// The saving state is reset together with registering its receiver so no stale
		    	// in-flight save blocks a new one.
		    	saving = false;
		    	savingFile = "";
		    }
	    }
		
		if(loaderReceiver == null) {
			IntentFilter saverFilter = new IntentFilter("com.mivorio.dev535138.app795803.AudioCacheLoader.broadcast.LOADED");
			saverFilter.addAction("com.mivorio.dev535138.app795803.AudioCacheLoader.broadcast.CANCELLED");
			saverFilter.addAction("com.mivorio.dev535138.app795803.AudioCacheLoader.broadcast.ERROR");
		    saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
		    loaderReceiver = new AudioCacheLoaderReceiver();
		    if(loaderReceiver!=null) {
		    	registerAppReceiver(loaderReceiver, saverFilter);
		    	loading = false;
		    	loadingFile = "";
		    }
	    }
	}

	@Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        String action = intent.getAction();
        
        // START needs no work of its own; starting the service is enough to run onCreate and
        // register the receivers.
        if(action.equals("com.mivorio.dev535138.app795803.AudioCache.action.START")) {
        } else if(action.equals("com.mivorio.dev535138.app795803.AudioCache.action.SAVE_CACHE")) {
        	String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FILENAME");
        	// Without a FILENAME extra, saving and loading both fall back to the same default
        	// cache file.
        	if(filename == null || filename.length() == 0) filename = "com.mivorio.dev535138.app795803_cache.dat";
        	startSave(filename);
        	
        } else if(action.equals("com.mivorio.dev535138.app795803.AudioCache.action.LOAD_CACHE")) {
        	String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FILENAME");
        	if(filename == null || filename.length() == 0) filename = "com.mivorio.dev535138.app795803_cache.dat";
        	startLoad(filename);
        
        } else if(action.equals("com.mivorio.dev535138.app795803.AudioCache.action.SET_ITEM")) {
        	
        } else if(action.equals("com.mivorio.dev535138.app795803.AudioCache.action.DOWNLOAD")) {
			String uri = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.mivorio.dev535138.app795803.extra.OVERWRITE", false);
			boolean autoplay = intent.getBooleanExtra("com.mivorio.dev535138.app795803.extra.AUTOPLAY", false);
			startDownload(uri, overwrite, autoplay);
			
		} else if(action.equals("com.mivorio.dev535138.app795803.AudioCache.action.DELETE")) {
			String uri = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.FROM_URI");
			delete(uri);
		}
        
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start request arrives.
        return START_NOT_STICKY;
	}
		
	@Override
	public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

	@Override
	public void onDestroy() {
        // deregister the broadcast receivers
        if(downloaderReceiver != null) {
            // Receivers are unregistered first, so results arriving from here on, including the
            // one for the save below, are not handled by this instance.
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if(saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFile = "";
        }
		
        if(loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        
        // Save the audio cache
        startSave(loadedFile);
        
        if(cache != null) {
			// The listener is detached and the cache dropped; later async callbacks and accessors
			// then see null and fall back to their defaults.
			cache.setListener(null);
		}
		cache = null;
    }

}
