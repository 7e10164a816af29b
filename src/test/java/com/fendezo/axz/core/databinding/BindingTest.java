/*
 * Inflates the small article row through data binding under a plain Application, binds an
 * ArticleModel parsed from JSON, and checks that the title and profit views show its fields.
 * executePendingBindings runs before the checks so the bound values are applied at once rather
 * than on a later frame.
 */
package com.fendezo.axz.core.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.fendezo.axz.core.R;
import com.fendezo.axz.core.model.ArticleModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingTest {
    @Test
    public void articleRowShowsTheModel() {
        Application app = RuntimeEnvironment.getApplication();
        ItemArticleSmallLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(app),
                R.layout.item_article_small_layout, new FrameLayout(app), false);
        binding.setModel(new Gson().fromJson("{\"artTitle\":\"今日要闻\",\"shareText\":\"分享赚\",\"shareProfit\":\"0.3元\"}",
                ArticleModel.class));
        binding.executePendingBindings();

        // The title is found under the binding's layout view and the profit under btnLayout, so
        // each lookup starts from its own container.
        assertEquals("今日要闻", ((TextView) binding.layout.findViewById(R.id.title)).getText().toString());
        assertEquals("0.3元", ((TextView) binding.btnLayout.findViewById(R.id.share_profit)).getText().toString());
    }
}
