/*
 * Holds the reader's display and hands-free preferences in one process-wide instance backed by the
 * private "cf" SharedPreferences file. init must run once before getInstance is used: it creates
 * the instance and loads every stored value, and getInstance returns null until then. Setters and
 * cycle methods change fields only in memory, so callers must call save to persist them. The
 * client id is kept apart from the other values and is written at once by saveClientId. The
 * getters turn the stored codes into durations, delays, labels and theme styles.
 */
package core.news.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import bao.dientu.android.R;

import core.news.cache2.FontCache;
import core.news.screen.BaseActivity;

import java.util.UUID;

public class ReaderSettings {
  /**
   * Set only by init, and null before it runs.
   */
  private static ReaderSettings instance;
  
  /**
   * Scale factor; applyFontPercent writes one of five steps from 0.75 to 1.5, and
   * getFontSizePercent maps it back.
   */
  private float fontSize;
  
  private String clientId;
  
  /**
   * Hands-free speed codes: 1, 2 and 3 pick the slow, normal and fast values in the getters below.
   */
  private int readingSpeed;
  
  private int animSpeed;
  
  /**
   * 0 selects the light styles and 1 the dark ones in getThemeResId.
   */
  private int theme;
  
  private int viewType = 0;
  
  private int fontType = FontCache.NOTO_SERIF;
  
  private int storyType;
  
  /**
   * Maps a 0 to 100 slider position to a scale in bands of 25. For example, 60 falls in [50, 75)
   * and gives 1.0, and any value at or above 100 gives 1.5. Only the in-memory size changes,
   * through the shared instance.
   */
  public void applyFontPercent(int progress, BaseActivity activity) {
    float scale;
    if (progress < 25) {
      scale = 0.75F;
    } else if (progress < 50) {
      scale = 0.9F;
    } else if (progress < 75) {
      scale = 1.0F;
    } else if (progress < 100) {
      scale = 1.25F;
    } else {
      scale = 1.5F;
    } 
    getInstance().setFontSize(scale);
  }
  
  /**
   * Returns milliseconds for each code; anything other than 1, 2 or 3 gets the normal 750.
   */
  public int getAnimDuration() {
    switch (this.animSpeed) {
      case 1:
        return 1012;
      case 2:
        return 750;
      case 3:
        return 487;
    } 
    return 750;
  }
  
  /**
   * Null when context is null or the code is outside 1 to 3.
   */
  public String getAnimSpeedLabel(Context context) {
    if (context != null)
      switch (this.animSpeed) {
        case 1:
          return context.getString(R.string.hand_free_anim_slow);
        case 2:
          return context.getString(R.string.hand_free_anim_normal);
        case 3:
          return context.getString(R.string.hand_free_anim_fast);
      } 
    return null;
  }
  
  /**
   * A slower readingSpeed gives a longer delay. Unknown values behave like 2. For example, 10000
   * gives image and other item delays of 7500 and a page delay of 2500.
   */
  public int getTextItemDelay() {
    switch (this.readingSpeed) {
      case 2:
        return 10000;
      case 1:
        return 12500;
      case 3:
        return 7500;
    } 
    return 10000;
  }
  
  public String getClientId() {
    return this.clientId;
  }
  
  /**
   * Inverse of applyFontPercent: each exact scale step returns the lowest slider position of its
   * band, so 1.25 gives 75. Any other value, such as a size set directly through setFontSize,
   * gives 50.
   */
  public int getFontSizePercent() {
    return (this.fontSize == 0.75F) ? 0 : ((this.fontSize == 0.9F) ? 25 : ((this.fontSize == 1.0F) ? 50 : ((this.fontSize == 1.25F) ? 75 : ((this.fontSize == 1.5F) ? 100 : 50))));
  }
  
  public int getOtherItemDelay() {
    return (int)(getTextItemDelay() * 0.75F);
  }
  
  public int getImageItemDelay() {
    return (int)(getTextItemDelay() * 0.75F);
  }
  
  public int getPageDelay() {
    return (int)(getTextItemDelay() * 0.25F);
  }
  
  public String getReadingSpeedLabel(Context context) {
    if (context != null)
      switch (this.readingSpeed) {
        case 1:
          return context.getString(R.string.hand_free_mode_slow);
        case 2:
          return context.getString(R.string.hand_free_mode_normal);
        case 3:
          return context.getString(R.string.hand_free_mode_fast);
      } 
    return null;
  }
  
  public int getTheme() {
    return this.theme;
  }
  
  /**
   * Flips between the two theme codes: 0 gives 1 and 1 gives 0.
   */
  public int getOppositeTheme() {
    return (this.theme + 1) % 2;
  }
  
  /**
   * transOverlay selects the translucent variant; a theme code other than 0 or 1 falls back to the
   * plain light style.
   */
  public int getThemeResId(Context context, boolean transOverlay) {
    int themeResId = R.style.NewsAppThemeLight;
    switch (this.theme) {
      case 0:
        themeResId = transOverlay ? R.style.NewsAppThemeLight_Trans : R.style.NewsAppThemeLight;
        break;
      case 1:
        themeResId = transOverlay ? R.style.NewsAppThemeDark_Trans : R.style.NewsAppThemeDark;
        break;
    } 
    return themeResId;
  }
  
  public int getViewType() {
    return this.viewType;
  }
  
  /**
   * Steps 1, 2, 3 and back to 1; a stored 0 also moves to 1.
   */
  public void cycleAnimSpeed() {
    this.animSpeed = this.animSpeed % 3 + 1;
  }
  
  public void cycleReadingSpeed() {
    this.readingSpeed = this.readingSpeed % 3 + 1;
  }
  
  /**
   * Makes a 32-character hex string by dropping the hyphens from a random UUID, and stores it
   * right away.
   */
  public void generateClientId(Context context) {
    this.clientId = UUID.randomUUID().toString().replace("-", "");
    saveClientId(context, this.clientId);
  }
  
  public void setTheme(int theme) {
    this.theme = theme;
  }
  
  /**
   * loadPreferences overwrites these defaults during init. That includes clientId, which becomes
   * null when no id has been stored.
   */
  private ReaderSettings() {
    this.readingSpeed = 2;
    this.animSpeed = 2;
    this.clientId = Build.SERIAL;
    this.theme = 0;
  }
  
  public static ReaderSettings getInstance() {
    return instance;
  }
  
  /**
   * Calls after the first do nothing, so a later context never reloads the values.
   */
  public static void init(Context context) {
    if (instance == null) {
      instance = new ReaderSettings();
      instance.loadPreferences(context);
    } 
  }
  
  public void setViewType(int viewType) {
    this.viewType = viewType;
  }
  
  public void setFontSize(float fontSize) {
    this.fontSize = fontSize;
  }
  
  public float getFontSize() {
    return this.fontSize;
  }
  
  private void loadPreferences(Context context) {
    // These key names must match the ones written in save and saveClientId.
    SharedPreferences pref = context.getSharedPreferences("cf", Context.MODE_PRIVATE);
    this.viewType = pref.getInt("vtype", 0);
    this.storyType = pref.getInt("stype", 0);
    this.fontType = pref.getInt("font_type", FontCache.NOTO_SERIF);
    this.fontSize = pref.getFloat("font_size", 1.0F);
    this.theme = pref.getInt("cur_theme", 0);
    this.readingSpeed = pref.getInt("hf_reading_speed", 2);
    this.animSpeed = pref.getInt("hf_anim_speed", 2);
    this.clientId = pref.getString("client_id", null);
  }
  
  /**
   * apply writes asynchronously, and the client id is not part of this write.
   */
  public void save(Context context) {
    SharedPreferences.Editor edit = context.getSharedPreferences("cf", Context.MODE_PRIVATE).edit();
    edit.putInt("vtype", this.viewType);
    edit.putInt("stype", this.storyType);
    edit.putFloat("font_size", this.fontSize);
    edit.putInt("font_type", this.fontType);
    edit.putInt("cur_theme", this.theme);
    edit.putInt("hf_reading_speed", this.readingSpeed);
    edit.putInt("hf_anim_speed", this.animSpeed);
    edit.apply();
  }
  
  public void saveClientId(Context context, String clientId) {
    this.clientId = clientId;
    SharedPreferences.Editor edit = context.getSharedPreferences("cf", Context.MODE_PRIVATE).edit();
    edit.putString("client_id", this.clientId);
    edit.apply();
  }
  
  public void setFontType(int fontType) {
    this.fontType = fontType;
  }
  
  public void setFontTypeValue(int fontType) {
    setFontType(fontType);
  }
  
  public int getFontType() {
    return this.fontType;
  }
}
