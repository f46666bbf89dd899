/*
 * Detail fragment for an article. initData loads the article whose id arrives under the "ID"
 * argument, using the articles component's DAO. It then takes the detail helper from the component
 * and fails fast when none is provided. onResume re-fetches the DAO if it is missing.
 */
package com.dralatix.conference.articles.view.details;

import android.os.Bundle;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

@Deprecated
public class ArticleDetailsFragment extends QMDetailsViewFragment {
	
	private QMArticlesComponent mArticlesComponent;
	private ArticleDAO mArticleDAO;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		Bundle bundle = getArguments();

		// The cast assumes the fragment's component is the articles component.
		mArticlesComponent = (QMArticlesComponent) qmComponent;
		mArticleDAO = mArticlesComponent.getArticleDAO();
		// Without arguments, mDetailObject is left as it was.
		if (bundle != null) {
			long _id = bundle.getLong("ID");
			mDetailObject = mArticleDAO.init(_id);
		}

		// An exception here is only logged; the null check after it then turns the missing helper
		// into an IllegalArgumentException.
		try {
			mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}
		if (mDetailViewFragmentHelper == null){
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mArticleDAO == null) {
			mArticleDAO = ((QMArticlesComponent)qmComponent).getArticleDAO();
		}
	}

}
