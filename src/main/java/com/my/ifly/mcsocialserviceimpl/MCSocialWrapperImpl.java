/*
 * Adapts the ISocialProxy interface to the MCSocial library. It forwards activity lifecycle
 * events, maps integer network ids to library singletons, posts most calls onto the UI thread, and
 * turns library results (users, invites, achievements, auth info) into JSON strings for the
 * caller's callbacks. Init must run first, because it stores the activity that later calls use for
 * runOnUiThread, dialogs and toasts. Google Play Games login state is checked through an
 * asynchronous callback, while other networks answer synchronously. Errors reach callers as
 * messages, and Google connection service problems from login, profile and friends requests also
 * open a dialog for the user.
 */
package com.my.ifly.mcsocialserviceimpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.my.ifly.appservicesinterfaces.ISocialProxy;
import com.my.mcsocial.MCSAchievement;
import com.my.mcsocial.MCSAuthInfo;
import com.my.mcsocial.MCSFacebook;
import com.my.mcsocial.MCSGoogleConnectionException;
import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSGoogleGamesAchievements;
import com.my.mcsocial.MCSGoogleGamesLeaderboards;
import com.my.mcsocial.MCSGooglePlus;
import com.my.mcsocial.MCSInvite;
import com.my.mcsocial.MCSLifecycle;
import com.my.mcsocial.MCSPost;
import com.my.mcsocial.MCSUser;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocialException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCSocialWrapperImpl implements ISocialProxy {
	/**
	 * Assigned only in Init and null until then; the methods that post to the UI thread, build
	 * dialogs or show toasts dereference it.
	 */
	private Activity mActivity;
	/**
	 * Tag shared by logDebug and logError, so all output from this wrapper can be filtered under
	 * one name.
	 */
	private static final String TAG = "MCSocialWrapperImpl";
	
	/**
	 * Returns true unconditionally and takes no other state into account.
	 */
	@Override
	public boolean IsPrefferedImplementation() {
		return true;
	}

	/**
	 * Stores the activity, initialises the library with the application context, forwards the
	 * creation event, and attaches the activity to the Google Games singleton. OnDestroy performs
	 * the matching detach.
	 */
	@Override
	public void Init(Activity activity) {
		mActivity = activity;
		
		MCSocial.init(mActivity.getApplicationContext());
		MCSLifecycle.onCreate(mActivity);

		MCSGoogleGames.instance().attachGameActivity(mActivity);
	}
	
    /**
     * Only start, stop and activity results are forwarded to the lifecycle helper; pause and
     * resume are left empty.
     */
    @Override
    public void OnStart() {
        MCSLifecycle.onStart(mActivity);
    }
    
    @Override
    public void OnPause() {
       
    }

    @Override
    public void OnResume() {
        
    }
    
    @Override
    public void OnStop() {
        MCSLifecycle.onStop(mActivity);
        
    }

    /**
     * Undoes the attachGameActivity call made in Init. It does not clear mActivity.
     */
    @Override
    public void OnDestroy() {
        MCSGoogleGames.instance().detachGameActivity();
    }
    
    /**
     * Passes every result to the library unfiltered, together with the activity stored by Init.
     */
    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        MCSLifecycle.onActivityResult(mActivity, requestCode, resultCode, data);
    }
    
    /**
     * An unknown network id fails at once on the caller's thread with a "No social for" message.
     * Otherwise the login runs on the UI thread, and its callback reports either success with an
     * empty message or the exception message.
     */
    @Override
    public void Login(final int network, final LoginCallbacks callbacks) {
        logDebug("Try login...");
        final MCSocial social = SocialById(network);
        if(social == null) {
        	callbacks.OnLoginCallback(false, "No social for " + network);
        	return;
        }
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logDebug("Loggin in...");
				social.login(new MCSocial.LoginCallback() {
					@Override
					public void onSuccess(MCSocial social) {
						 logDebug("Login: Success");
						 callbacks.OnLoginCallback(true, "");
					}

					@Override
					public void onError(MCSocial social, MCSocialException e) {
						 logDebug("Login: failed " + e.getMessage());
						 
						 // The caller is told about the failure before any Google service dialog
						 // is shown.
						 callbacks.OnLoginCallback(false, e.getMessage());
						 
						TryHandleGoogleException(e);
					}
				});
			}
        });
    }
    
    /**
     * Checks the current state first and calls logout only when the network reports a session. In
     * every path, including an unknown network, the callback receives false, meaning the user is
     * now logged out.
     */
    @Override
    public void Logout(final int network, final LoggedInCallback callback) {
        logDebug("Try logout...");
        final MCSocial social = SocialById(network);
        if(social == null) {
        	callback.OnLoggedInResult(false);
        	return;
        }
        
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IsLoggedInAsync(social, new LoggedInCallback() {
					@Override
					public void OnLoggedInResult(boolean loggedIn) {
						if(loggedIn) {
							logDebug("Log out...");
							social.logout();
							callback.OnLoggedInResult(false);
						} else {
							logDebug("Already logged out");
							callback.OnLoggedInResult(false);
						}
					}
				});
			}
        });
    }

    /**
     * No null check is made here. An unknown id yields a null social, and IsLoggedInAsync then
     * reports false because null fails both the instanceof test and the null guard.
     */
    @Override
    public void IsLoggedIn(final int network, final LoggedInCallback callback) {
        final MCSocial social = SocialById(network);
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IsLoggedInAsync(social, callback);
			}
        });
    }
    
    /**
     * The network lookup itself happens on the UI thread inside GetAuthInfoAsync. An unknown
     * network therefore reports failure through the callback with an empty JSON object, "{}".
     */
    @Override
    public void GetAuthInfo(final int network, final AuthInfoCallbacks callback) {
    	mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GetAuthInfoAsync(network, callback);
			}
        });
    }
    
    /**
     * Fetches the logged-in user. Success passes the JSON from userTojson with an empty error;
     * failure passes an empty profile plus the message, then may show the Google service dialog.
     */
    @Override
    public void RequestProfile(final int network, final ProfileCallbacks callbacks) {
    	logDebug("Try request profile...");
        final MCSocial social = SocialById(network);
        if(social == null) {
        	callbacks.OnProfileCallback(false, "", "No social at " + network);
        	return;
        }
        
        
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logDebug("Request profile...");
				social.getCurrentUser(new MCSocial.UserCallback() {
					@Override
					public void onSuccess(MCSocial social, MCSUser user) {
						 logDebug("Request profile... SUCCESS");
						 callbacks.OnProfileCallback(true, userTojson(user), "");
					}
		
					@Override
					public void onError(MCSocial social, MCSocialException e) {
						 logDebug("Request profile... FAILED: " + e.getMessage());
						 
						 callbacks.OnProfileCallback(false, "", e.getMessage());

						 TryHandleGoogleException(e);
					}
				});
			}
        });
    }
    
    /**
     * Same flow as RequestProfile, but for an arbitrary user id. Errors here are not passed to
     * TryHandleGoogleException.
     */
    @Override
    public void RequrestOtherProfile(final int network, final String id, final ProfileCallbacks callbacks) {
        logDebug("Try request other profile " + id + " ...");
        final MCSocial social = SocialById(network);
        if(social == null) {
        	callbacks.OnProfileCallback(false, "", "No social at " + network);
        	return;
        }

        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logDebug("Request other profile " + id + "...");
				social.getUser(id, new MCSocial.UserCallback() {
					@Override
					public void onSuccess(MCSocial social, MCSUser user) {
						 logDebug("Request other profile... SUCCESS");
						 
						 callbacks.OnProfileCallback(true, userTojson(user), "");
					}
		
					@Override
					public void onError(MCSocial social, MCSocialException e) {
						 logDebug("Request other profile... FAILED: " + e.getMessage());
						 
						 callbacks.OnProfileCallback(false, "", e.getMessage());
					}
				});
			}
	    });
    }
    
    /**
     * Fetches several users in one library call. On success the callback gets a JSON array of user
     * objects; users whose conversion fails are left out rather than failing the whole request.
     */
    @Override
    public void RequestOtherProfiles(final int network, final List<String> ids, final ProfileCallbacks callbacks) {
        logDebug("try request other profiles...");
        final MCSocial social = SocialById(network);
        if(social == null) {
        	callbacks.OnProfileCallback(false, "", "No social at " + network);
        	return;
        }
        
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 logDebug("Request other profiles...");

				 social.getUsers(ids, new MCSocial.UserListCallback() {
					 	@Override
					 	public void onSuccess(MCSocial social, List<MCSUser> users) {
					 		logDebug("Request other profiles... SUCCESS");
							 callbacks.OnProfileCallback(true, usersToJson(users), "");
					 	}
						 
						@Override
						public void onError(MCSocial social, MCSocialException e) {
							 logDebug("Request other profiles... FAILED: " + e.getMessage());
							 
							 callbacks.OnProfileCallback(false, "", e.getMessage());
						}
					});
			}
        });
    }
    
    /**
     * Works in two steps. First the friend ids are fetched, then RequestOtherProfiles is called
     * with the same network and callbacks. The caller therefore receives one OnProfileCallback
     * holding a JSON array of friend profiles, or an error from whichever step failed.
     */
    @Override
    public void RequestFriends(final int network, final ProfileCallbacks callbacks) {
        logDebug("Try request friends...");
        final MCSocial social = SocialById(network);
        if(social == null) {
        	callbacks.OnProfileCallback(false, "", "No social at " + network);
        	return;
        }
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logDebug("Request friends...");
				social.getFriendsIds(new MCSocial.UserIdsCallback() {
					@Override
					public void onSuccess(MCSocial social, List<String> ids) {
						logDebug("Request friends success, request profiles!");
						
						// RequestOtherProfiles looks the network up again and posts to the UI
						// thread once more, so this nested call runs asynchronously after the
						// current callback returns.
						RequestOtherProfiles(network, ids, callbacks);
					}
		
					@Override
					public void onError(MCSocial social, MCSocialException e) {
						 logDebug("Request friends... FAILED: " + e.getMessage());
						 
						 callbacks.OnProfileCallback(false, "", e.getMessage());

						 TryHandleGoogleException(e);
					}
				}); 
			}
	    });
    }
    
    /**
     * Synchronous, with no UI-thread hop. It returns 0 when the network id is not mapped.
     */
    @Override
    public int GetSocialId(final int network) {
    	MCSocial social = SocialById(network);
    	if(social != null) {
    		return social.socialId();
    	}
    	return 0;
    }
    
    /**
     * Sends a frictionless game request. A null or empty data string is replaced by "{}", so the
     * request always carries a JSON object.
     */
    @Override
    public void InviteUsers(final int network, final String message, final String data, final InviteCallbacks callbacks) {
        logDebug("Try invite users...");
        final MCSocial social = SocialById(network);
        if(social == null) {
        	callbacks.OnInviteCompleted(false, "", "No social at " + network);
        	return;
        }
        
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 logDebug("Invite users...");
				 MCSInvite invite = new MCSInvite();
				 invite.message = message;
				 invite.frictionless = true;
				 if(data == null || data.isEmpty())
				   invite.data = "{}";
				 else
					 invite.data = data;
				 
				 social.sendGameRequest(invite, new MCSocial.InviteCallback() {
					@Override
					public void onError(MCSocial social, MCSocialException e) {
						 logDebug("Invite users... FAILED: " + e.getMessage());
						callbacks.OnInviteCompleted(false, "", e.getMessage());
					}
					
					@Override
					public void onSuccess(MCSocial social, MCSInvite invite) {
						logDebug("Invite users... SUCCESS");
						// Converts the invited ids to a JSON array string. For example, ids "42"
						// and "77" are reported as ["42","77"].
						List<String> users = invite.invitedUserIds();
						JSONArray json = new JSONArray();
						for(String user : users) {
							json.put(user);
						}
						
						callbacks.OnInviteCompleted(true, json.toString(), "");
					}
				});
			}
	    });
    }
    
    /**
     * Builds the post on the calling thread and copies only non-null, non-empty arguments; every
     * other field keeps the MCSPost default. Only the share dialog runs on the UI thread.
     */
    @Override
    public void PostOnWall(final int network, final String message, final String name, final String caption, final String description, final String link, final String imageURL, final PostCallbacks callbacks) {
        final MCSocial social = SocialById(network);
        if(social == null) {
        	callbacks.OnPostOnWallCompleted(false, "No social at " + network);
        	return;
        }
        
        final MCSPost post = new MCSPost();
        if(message != null && !message.isEmpty())
        	post.message = message;
        if(name != null && !name.isEmpty())
        	post.name = name;
        if(caption != null && !caption.isEmpty())
        	post.caption = caption;
        if(description != null && !description.isEmpty())
        	post.description = description;
        if(link != null && !link.isEmpty())
        	post.link = link;
        if(imageURL != null && !imageURL.isEmpty())
        	post.imageURL = imageURL;
        
        
        logDebug("Try post on wall...");
        
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logDebug("Post on wall...");
				social.postOnWallDialog(post, new MCSocial.PostOnWallCallback() {
					@Override
					public void onError(MCSocial social, MCSocialException e) {
						logDebug("Post on wall... ERROR: " + e.getMessage());
						callbacks.OnPostOnWallCompleted(false, e.getMessage());
					}

					@Override
					public void onSuccess(MCSocial social, MCSPost post) {
						logDebug("Post on wall... COMPLETED");
						callbacks.OnPostOnWallCompleted(true, "");
					}
				});
			}
	    });
    }
    
    /**
     * Opens the library's achievements screen, but only after Google Games confirms a login. When
     * not logged in it only logs and shows nothing. Failures are shown to the user as a long toast
     * of the exception description instead of being returned.
     */
    @Override
    public void ShowAchievements() {
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {
					@Override public void onResult(boolean loggedIn) {
						if(loggedIn) {
							logDebug("Show achievements list...");
							MCSGoogleGames.instance().achievements().showAll(new MCSGoogleGamesAchievements.ShowAchievementsCallback() {
								@Override
				                public void onError(MCSocialException e) {
									logDebug("Show achievements list... ERROR: " + e.getMessage());
				                    Toast.makeText(mActivity, e.getDescription(), Toast.LENGTH_LONG).show();
				                }
							});
						} else {
							logDebug("Not logged in");
						}
					}
				});
    		}
    	});
    }
    
    /**
     * Does not check the Google Games login first; any failure comes back through onError. Success
     * reports the list as a JSON array string with code 0, and failure reports an empty string
     * with the exception's code and message.
     */
    @Override
    public void LoadAchievements(final GenericDataCallbacks callback) {
    	logDebug("Try load achievements...");
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			logDebug("Load achievements...");
    			MCSGoogleGames.instance().achievements().getList(false, new MCSGoogleGamesAchievements.AchievementListCallback() {
					@Override public void onSuccess(List<MCSAchievement> achievements) {
						JSONArray json = achievementsToJsonArray(achievements);
						logDebug("Achievements list: " + json.toString());
						callback.OnCompleted(true, json.toString(), 0, "");
					}
					
					@Override public void onError(MCSocialException e) {
						logError("Can't load achievements: " + e.getMessage());
						callback.OnCompleted(false, "", e.getCode(), e.getMessage());
					}
					});
    		}
    	});
    }
    
    /**
     * Sets the step count of an achievement. The callback receives code 0 on success, or the
     * exception's code and message.
     */
    @Override
    public void SetAchievementSteps(final String id, final int steps, final GenericStatusCallbacks callback) {
    	logDebug("Try set achievement " + id + " steps to " + steps + "...");
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			logDebug("Set achievement " + id + " steps to " + steps + "...");
    			MCSGoogleGames.instance().achievements().setSteps(id, steps, new MCSGoogleGamesAchievements.AchievementCallback() {
					@Override public void onSuccess(String achievementId) {
						logDebug("Set achievement " + id + " steps to " + steps + "... DONE");
						callback.OnCompleted(true, 0, "");
					}
					
					@Override public void onError(String achievementId, MCSocialException e) {
						logError("Set achievement " + id + " steps to " + steps + " error: " + e.getCode() + " / " + e.getMessage());
						callback.OnCompleted(false, e.getCode(), e.getMessage());
					}
				});
    		}
    	});
    }
    
    /**
     * Adds steps through the library's increment call, using the same status convention as
     * SetAchievementSteps: 0 on success, the exception code on failure.
     */
    @Override
    public void IncrementAchievement(final String id, final int steps, final GenericStatusCallbacks callback) {
    	logDebug("Try increment achievement " + id + " up to " + steps + " steps...");
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			logDebug("Increment achievement " + id + " up to " + steps + " steps...");
    			MCSGoogleGames.instance().achievements().increment(id, steps, new MCSGoogleGamesAchievements.AchievementCallback() {
					@Override public void onSuccess(String achievementId) {
						logDebug("Increment achievement " + id + " up to " + steps + " steps... DONE");
						callback.OnCompleted(true, 0, "");
					}
				
					@Override public void onError(String achievementId, MCSocialException e) {
						logError("Increment achievement " + id + " up to " + steps + " steps error: " + e.getCode() + " / " + e.getMessage());
						callback.OnCompleted(false, e.getCode(), e.getMessage());
					}
				});
    		}
    	});
    }
    
    /**
     * Unlocks an achievement, reporting status through the callback the same way as the step
     * methods.
     */
    @Override
    public void UnlockAchievement(final String id, final GenericStatusCallbacks callback) {
    	logDebug("Try unlock achievement " + id + "...");
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			logDebug("Unlock achievement " + id + "...");
    			MCSGoogleGames.instance().achievements().unlock(id, new MCSGoogleGamesAchievements.AchievementCallback() {	
					@Override public void onSuccess(String achievementId) {
						logDebug("Unlock achievement " + id + "... DONE");
						callback.OnCompleted(true, 0, "");
					}
				
					@Override public void onError(String achievementId, MCSocialException e) {
						logError("Increment achievement " + id + " error: " + e.getCode() + " / " + e.getMessage());
						callback.OnCompleted(false, e.getCode(), e.getMessage());
					}
				});
    		}
    	});
    }
    
    /**
     * Shows all leaderboards only when Google Games reports a login. Errors are shown as a toast,
     * not returned.
     */
    @Override
    public void ShowLeaderboards() {
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {
					@Override public void onResult(boolean loggedIn) {
						if(loggedIn) {
							logDebug("Show leaderboards list...");
							MCSGoogleGames.instance().leaderboards().showAll(new MCSGoogleGamesLeaderboards.ShowLeaderboardCallback() {
								@Override
				                public void onError(String tag, MCSocialException e) {
									logDebug("Show leaderboards list... ERROR: " + e.getMessage());
				                    Toast.makeText(mActivity, e.getDescription(), Toast.LENGTH_LONG).show();
				                }
							});
						} else {
							logDebug("Not logged in");
						}
					}
				});
    		}
    	});
    }
    
    /**
     * Shows a single leaderboard by id, with the same login gate and toast-on-error handling as
     * ShowLeaderboards.
     */
    @Override
    public void ShowLeaderboard(final String id) {
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {
    				@Override public void onResult(boolean loggedIn) {
					if(loggedIn) {
						logDebug("Show leaderboard " + id + "...");
						MCSGoogleGames.instance().leaderboards().show(id, new MCSGoogleGamesLeaderboards.ShowLeaderboardCallback() {
		    				@Override
		    				public void onError(String tag, MCSocialException e) {
		    					logDebug("Show leaderboard " + id + " error: " + e.getMessage());
		    					Toast.makeText(mActivity, e.getDescription(), Toast.LENGTH_LONG).show();
		    				}
		    			});
					} else {
						logDebug("Not logged in");
					}
				}
			});
    		}
    	});
    }
    
    /**
     * No result reaches the caller; success and failure are only logged. When the user is not
     * logged in, the score is not submitted at all.
     */
    @Override
    public void SubmitScore(final String id, final int score) {
    	logDebug("Try submit score " + score + " to " + id + "...");
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {
				@Override public void onResult(boolean loggedIn) {
					if(loggedIn) {
						logDebug("Submit score " + score + " to " + id + "...");
						MCSGoogleGames.instance().leaderboards().submitScore(id, score, new MCSGoogleGamesLeaderboards.SubmitScoreCallback() {
		    				@Override
		    				public void onError(String tag, MCSocialException e) {
		    					logDebug("Submit score " + score + " to " + id + " ERROR: " + e.getMessage());
		    				}
		
		    				@Override
		    				public void onSuccess(String tag, long submitedResult) {
		    					logDebug("Submit score " + score + " to " + id + " SUCCESS");
		    				}
		    			});
					} else {
						logDebug("Not logged in");
					}
				}
			});
    		}
    	});
    }
    
    /**
     * For Google Games, auth info comes from an asynchronous callback. For other networks it is
     * read synchronously, and a null social becomes null info, which CallAuthInfoCallback reports
     * as failure.
     */
    private static void GetAuthInfoAsync(final int network, final AuthInfoCallbacks callback) {
		logDebug("Try get auth info...");
		final MCSocial social = SocialById(network);
        if(social instanceof MCSGoogleGames) {
        	MCSGoogleGames.instance().getAuthInfoAsync(new MCSGooglePlus.GetAuthInfoCallback() {
				@Override public void onResult(MCSAuthInfo info) {
					CallAuthInfoCallback(info, callback);
				}
            });
        } else {
        	CallAuthInfoCallback(social != null ? social.getAuthInfo() : null, callback);
        }
	}
    
    /**
     * The success flag depends only on info being non-null. If one put throws, the fields added
     * before it stay in the JSON that is passed on. With null info the callback gets false and
     * "{}".
     */
    private static void CallAuthInfoCallback(MCSAuthInfo info, AuthInfoCallbacks callbacks) {
    	final JSONObject json = new JSONObject();
		
    	if(info != null) {
    		try {
				json.put("accessToken", info.accessToken());
				json.put("socialId", info.socialId());
				json.put("tokenSecret", info.tokenSecret());
				json.put("expirationDate", info.expirationDate());
			} catch (JSONException e) {
				e.printStackTrace();
				logDebug("Can't create json obj: " + e.getMessage());
			}
    	}
    	callbacks.OnAuthInfoCallback(info != null, json.toString());
    }
    
    /**
     * The Google branch queries MCSGoogleGames.instance() instead of the argument; this is the
     * same singleton that SocialById returns for network 7. Other networks answer synchronously,
     * and null counts as logged out.
     */
    private static void IsLoggedInAsync(final MCSocial social, final LoggedInCallback callback) {
        if(social instanceof MCSGoogleGames) {
			MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {
				@Override public void onResult(boolean loggedIn) {
					callback.OnLoggedInResult(loggedIn);
				}
			});
		} else {
			callback.OnLoggedInResult(social != null && social.isLoggedIn());
		}
    }
    
    // 1 = Facebook, 7 = Google Play Games
    private static MCSocial SocialById(int network) {
    	// Any other id returns null, which each caller treats as an unsupported network.
    	switch (network) {
		case 1:
			return MCSFacebook.instance();
		case 7:
			return MCSGoogleGames.instance();
		default:
			return null;
		}
    }
    
    /**
     * Returns null, not a JSON string, when the user is null or cannot be converted, so profile
     * callbacks may receive a null profile on success.
     */
    private static String userTojson(MCSUser user) {
    	JSONObject result = userToJsonObject(user);
    	return result != null ? result.toString() : null;
    }
    
    /**
     * Skips users that convert to null. The list itself must not be null, because the loop
     * iterates it directly.
     */
    private static String usersToJson(List<MCSUser> users) {
    	JSONArray array = new JSONArray();
    	for(MCSUser u : users) {
    		JSONObject json = userToJsonObject(u);
    		if(json != null) {
    			array.put(json);
    		}
    	}
    	
    	return array.toString();
    }
    
    /**
     * Any failing put discards the whole object and returns null, so a user is never
     * half-serialised. Avatar URLs are requested at two square sizes, 128 and 256.
     */
    private static JSONObject userToJsonObject(MCSUser user) {
    	if(user == null)
    		return null;
    	
        final JSONObject json = new JSONObject();
        try {
			json.put("socialId", user.socialId());
	        json.put("displayName", user.displayName());
	        json.put("age", user.age());
	        json.put("birthDate", user.birthDate());
	        json.put("firstName", user.firstName());
	        json.put("fullName", user.fullName());
	        json.put("gender", user.gender());
	        json.put("lastName", user.lastName());
	        json.put("middleName", user.middleName());
	        json.put("location", user.location());
	        json.put("nick", user.nick());
	        json.put("userId", user.userId());
	        json.put("avatar128", user.getAvatarUrl(128, 128));
	        json.put("avatar256", user.getAvatarUrl(256, 256));
		} catch (JSONException e) {
			e.printStackTrace();
			logDebug("Can't convert MCSUser to json: " + e.getMessage());
			return null;
		}
        return json;
    }
    
    /**
     * A null list yields an empty array, so LoadAchievements reports "[]" rather than failing.
     * Achievements that fail conversion are dropped.
     */
    private static JSONArray achievementsToJsonArray(List<MCSAchievement> achievements) {
    	JSONArray result = new JSONArray();
    	if(achievements != null) {
	    	for(MCSAchievement a : achievements) {
	    		JSONObject json = achievementToJsonObject(a);
	    		if(json != null) {
	    			result.put(json);
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
     * Same all-or-nothing rule as userToJsonObject: a failing put returns null for this
     * achievement.
     */
    private static JSONObject achievementToJsonObject(MCSAchievement achievement) {
    	if(achievement == null)
    		return null;
    	
        final JSONObject json = new JSONObject();
        try {
			json.put("achievementId", achievement.achievementId());
			json.put("currentSteps", achievement.currentSteps());
			json.put("totalSteps", achievement.totalSteps());
			
	        json.put("description", achievement.description());
	        json.put("name", achievement.name());
	        
	        json.put("isIncremental", achievement.isIncremental());
	        json.put("completionPercent", achievement.completionPercent());
	        json.put("state", achievement.state());
		} catch (JSONException e) {
			e.printStackTrace();
			logDebug("Can't convert MCSAchievement to json: " + e.getMessage());
			return null;
		}
        return json;
    }
    
    /**
     * Acts only on Google connection exceptions flagged as service problems; every other error is
     * ignored here. The dialog lets the user request resolution through the library or dismiss it.
     */
    private void TryHandleGoogleException(final MCSocialException e) {
    	if (e instanceof MCSGoogleConnectionException) {
			final MCSGoogleConnectionException ge = (MCSGoogleConnectionException) e;
			if (ge.isServiceProblem()) {
				new AlertDialog.Builder(mActivity)
				.setMessage(R.string.mcsocial_google_services_problem)
				.setPositiveButton(R.string.mcsocial_google_services_problem_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MCSGooglePlus.tryResolveServiceProblem(ge);
							}
				}).setNegativeButton(R.string.mcsocial_google_services_problem_no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
				}).show();
			}
		}
    }
    
    /**
     * Debug-level log under TAG, also used for several failure messages.
     */
    private static void logDebug(String message) {
    	Log.d(TAG, message);
    }
    
    /**
     * Error-level log under TAG, used by the achievement operations for failures.
     */
    private static void logError(String message) {
    	Log.e(TAG, message);
    }
}
