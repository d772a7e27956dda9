package app.scan.ui;

import android.app.Fragment;

import c.a.a.a.g;
import c.a.a.a.h;
import c.a.a.a.i;

import java.util.List;

public class StubPurchaseFragment extends Fragment implements i {
    @Override
    public void c(g billingResult, List<h> purchases) {
        throw null;
    }
}
