/*
 * Supplies ShouTuFragment's page URL by reading it from UserInfoManager each time invoke runs; the
 * fragment wraps the shared INSTANCE in a lazy, so it runs once per fragment.
 */
package com.fendezo.axz.core.ui.shoutu;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.share.base.common.util.UserInfoManager;

public final class ShouTuUrlLookup extends Lambda<String> implements Function0<String> {
   public static final ShouTuUrlLookup INSTANCE = new ShouTuUrlLookup();

   public ShouTuUrlLookup() {
      super(0);
   }

   @Override
   public final String invoke() {
      UserInfoManager manager = UserInfoManager.get();
      return manager.getShouTuUrl();
   }
}
