package com.dradetor.mobile.utils.pdfrendererbasic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradetor.mobile.utils.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows the PDF at the given path one page at a time, with previous and next buttons. A missing or
 * unreadable file shows no page.
 */
public class PdfRendererBasicFragment extends Fragment implements View.OnClickListener {
    private static final String FILE_PATH = "file path";

    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;
    private PdfRenderer.Page currentPage;
    private ImageView imageView;
    private Button previousButton;
    private Button nextButton;

    /**
     * For the fragment manager, which re-creates the fragment with its saved arguments.
     */
    public PdfRendererBasicFragment() {
    }

    public PdfRendererBasicFragment(String filePath) {
        Bundle arguments = new Bundle();
        arguments.putString(FILE_PATH, filePath);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_renderer_basic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.image);
        previousButton = view.findViewById(R.id.previous);
        nextButton = view.findViewById(R.id.next);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        try {
            fileDescriptor = ParcelFileDescriptor.open(new File(requireArguments().getString(FILE_PATH)), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            showPage(0);
        } catch (IOException e) {
            e.printStackTrace();
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (currentPage != null) {
                currentPage.close();
            }
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showPage(int index) {
        if (currentPage != null) {
            currentPage.close();
        }
        currentPage = pdfRenderer.openPage(index);
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        imageView.setImageBitmap(bitmap);
        previousButton.setEnabled(index > 0);
        nextButton.setEnabled(index + 1 < pdfRenderer.getPageCount());
    }

    @Override
    public void onClick(View view) {
        int index = currentPage.getIndex();
        showPage(view.getId() == R.id.previous ? index - 1 : index + 1);
    }
}
