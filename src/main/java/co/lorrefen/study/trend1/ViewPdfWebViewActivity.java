package co.lorrefen.study.trend1;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.lorrefen.study.trend1.service.UserFunction;

/**
 * Shows the PDF named by the "pdfFile" extra.
 */
public class ViewPdfWebViewActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_view_pdf_web_view);
        setTitle("PDF");
        showBackButton();

        WebView pdfWebView = findViewById(R.id.pdfWebView);
        WebSettings webSettings = pdfWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Keeps the viewer's own navigation inside this WebView.
        pdfWebView.setWebViewClient(new WebViewClient());

        // A WebView cannot render a PDF itself, so the file is opened in Google Docs' viewer.
        String pdfUrl = UserFunction.PDF_HOST + getIntent().getExtras().getString("pdfFile", "");
        pdfWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + pdfUrl);
    }
}
