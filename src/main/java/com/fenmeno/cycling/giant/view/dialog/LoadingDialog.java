/*
 * A plain Dialog that adds nothing beyond passing on its context.
 */
package com.fenmeno.cycling.giant.view.dialog;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog
{
    public LoadingDialog(Context context)
    {
        super(context);
    }
}
