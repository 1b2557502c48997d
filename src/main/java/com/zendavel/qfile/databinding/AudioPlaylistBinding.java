/*
 * Wraps the audio_playlist layout, whose root view is itself the RecyclerView, without any binding
 * variables. inflate builds the view tree and bind casts the root, so rootView and rvAudiolist
 * refer to the same object.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class AudioPlaylistBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvAudiolist;

  private AudioPlaylistBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvAudiolist) {
    this.rootView = rootView;
    this.rvAudiolist = rvAudiolist;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view by hand; parent must be non-null when
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.audio_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlaylistBinding bind(@NonNull View rootView) {
    // A null view is rejected with a NullPointerException that names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list itself, so a view from any other layout fails here with
    // ClassCastException.
    RecyclerView rvAudiolist = (RecyclerView) rootView;

    return new AudioPlaylistBinding((RecyclerView) rootView, rvAudiolist);
  }
}
