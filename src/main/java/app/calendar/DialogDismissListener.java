/*
 * Closes a dialog when its button is pressed, except for action 1, which does nothing itself.
 */
package app.calendar;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener
{
    public final int action; 

    public DialogDismissListener(int action)
    {
        this.action = action;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Cases 0 and 2 and the default all dismiss; break and return end the call the same way
        // here.
        switch (action)
        {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                break;
            case 2:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                return;
        }
    }
}
