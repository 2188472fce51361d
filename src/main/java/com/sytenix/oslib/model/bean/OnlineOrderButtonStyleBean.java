/*
 * Parses and writes a two-field colour style (background and text colour strings) to and from
 * JSON, and applies it to a TextView. fromJson and toJson mirror each other on the keys
 * "background" and "color". setCustomStyle parses each string with Color.parseColor, tints the
 * view's existing background drawable when there is one and sets a flat background colour
 * otherwise, then sets the text colour. Each field has its own try block, so a bad background
 * value does not stop the text colour from being applied.
 */
package com.sytenix.oslib.model.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.sytenix.oslib.utils.TJSONObjectUtils;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import org.json.JSONObject;

import java.io.Serializable;

public class OnlineOrderButtonStyleBean implements Serializable {

    private String background;

    private String color;

    /**
     * Returns null for a null object or when building the bean throws; otherwise both fields are
     * read through TJSONObjectUtils.optString.
     */
    public static OnlineOrderButtonStyleBean fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                OnlineOrderButtonStyleBean policy = new OnlineOrderButtonStyleBean();
                policy.setBackground(TJSONObjectUtils.optString(jsonObject, "background"));
                policy.setColor(TJSONObjectUtils.optString(jsonObject, "color"));
                return policy;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Null fields are skipped, so a bean with neither value yields an empty object; only a null
     * bean yields null.
     */
    public static JSONObject toJson(OnlineOrderButtonStyleBean bean) {
        if (bean == null) {
            return null;
        } else {
            JSONObject jsonObject = new JSONObject();

            try {
                if (bean.getBackground() != null) {
                    jsonObject.put("background", bean.getBackground());
                }

                if (bean.getColor() != null) {
                    jsonObject.put("color", bean.getColor());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

    public String getBackground() {
        return this.background;
    }

    public String getColor() {
        return this.color;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCustomStyle(Context context, TextView tvOnlineOrderButton) {
        if (tvOnlineOrderButton != null) {
            if (TStringUtils.isNotEmpty(this.background)) {
                try {
                    int color = Color.parseColor(this.background);

                    Drawable background = tvOnlineOrderButton.getBackground();
                    if (background != null) {
                        // The drawable is wrapped and mutated before tinting so the tint stays on
                        // this view and does not reach other views whose drawable shares the same
                        // constant state; a background of "#FF0000", for example, tints the
                        // existing drawable red.
                        Drawable wrapDrawable = DrawableCompat.wrap(background);
                        Drawable mutateDrawable = wrapDrawable.mutate();
                        DrawableCompat.setTint(mutateDrawable, color);
                        tvOnlineOrderButton.setBackground(mutateDrawable);
                    } else {
                        tvOnlineOrderButton.setBackgroundColor(color);
                    }
                } catch (Exception e) {
                    TLogUtils.e("解析按钮背景颜色失败：" + e.toString());
                }
            }

            // This reads the field color, because the parsed int of the same name was local to the
            // background block above.
            if (TStringUtils.isNotEmpty(color)) {
                try {
                    tvOnlineOrderButton.setTextColor(Color.parseColor(color));
                } catch (Exception e) {
                    TLogUtils.e("解析按钮文字颜色失败：" + e.toString());
                }
            }
        }

    }
}
