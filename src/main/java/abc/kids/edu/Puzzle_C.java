/*
 * Cuts the card picture from the CardImage extra into a 3x3 grid, shows the pieces shuffled and
 * lets the user swap pairs by tapping. order maps each cell to the piece it shows; taps change
 * only order, and ShowPieces redraws from it. When order is back to 0..8, the solve is saved under
 * the CateID and CardIdx extras and the screen closes.
 */
package abc.kids.edu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.card.lib.common.GlobalVariable;

/**
 * The puzzle of a card's picture: cut into SIDE x SIDE pieces and shuffled; a tap picks a piece
 * and a tap on another swaps the two. Once every piece is in place the card is recorded as
 * finished and the puzzle closes.
 */
public class Puzzle_C extends Activity {
    static final int SIDE = 3;

    final ImageView[] cells = new ImageView[SIDE * SIDE];
    final List<Integer> order = new ArrayList<>();  // the piece shown in each cell
    Bitmap[] pieces = new Bitmap[SIDE * SIDE];
    /**
     * -1 while no piece is picked; otherwise it holds the cell dimmed by the first tap.
     */
    int selectedCell = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picture = getIntent().getParcelableExtra("CardImage");
        // Integer division: a picture 301 pixels wide gives 100-pixel pieces, and its last pixel
        // column is left out.
        int w = picture.getWidth() / SIDE;
        int h = picture.getHeight() / SIDE;
        int cellSize = getResources().getDisplayMetrics().widthPixels / SIDE;

        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(SIDE);
        for (int i = 0; i < cells.length; i++) {
            // Piece i comes from column i % SIDE and row i / SIDE, so with 100-pixel pieces, piece
            // 5 starts at (200, 100).
            pieces[i] = Bitmap.createBitmap(picture, (i % SIDE) * w, (i / SIDE) * h, w, h);
            order.add(i);
            final int cell = i;
            cells[i] = new ImageView(this);
            cells[i].setScaleType(ImageView.ScaleType.FIT_XY);
            cells[i].setPadding(1, 1, 1, 1);
            cells[i].setOnClickListener(v -> PieceClick(cell));
            grid.addView(cells[i], cellSize, cellSize);
        }
        // Reshuffles while the order is still the solved one, so the puzzle never opens already
        // solved.
        while (isSolved()) {
            Collections.shuffle(order);
        }
        ShowPieces();
        setContentView(grid);
    }

    void PieceClick(int cell) {
        if (selectedCell < 0) {
            selectedCell = cell;
            cells[cell].setAlpha(0.5f);
            return;
        }
        // Tapping the picked cell again swaps it with itself, which only drops the pick.
        Collections.swap(order, selectedCell, cell);
        cells[selectedCell].setAlpha(1f);
        selectedCell = -1;
        ShowPieces();
        if (isSolved()) {
            Bundle b = getIntent().getExtras();
            ((GlobalVariable) getApplication()).objAppData.SavePuzzleFinished(b.getString("CateID"), b.getInt("CardIdx"));
            finish();
        }
    }

    void ShowPieces() {
        for (int i = 0; i < cells.length; i++) {
            cells[i].setImageBitmap(pieces[order.get(i)]);
        }
    }

    boolean isSolved() {
        for (int i = 0; i < order.size(); i++) {
            // Because i is an int, the Integer is unboxed and values are compared, not references.
            if (order.get(i) != i) {
                return false;
            }
        }
        return true;
    }
}
