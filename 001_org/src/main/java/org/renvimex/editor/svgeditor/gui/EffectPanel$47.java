package org.renvimex.editor.svgeditor.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts on mouse release only.
 */
final class EffectPanel$47 extends MouseAdapter {

        private EffectPanel.SplitNodeEditor splitEditor;

        EffectPanel$47(EffectPanel.SplitNodeEditor editor, EffectPanel panel) {
            splitEditor = editor;
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
            // With the box checked, the named effect becomes the selection between
            // beforeEffectSelect and afterEffectSelect. Its title is label and field text joined
            // by " / ".
            if (splitEditor.checkBox.isSelected()) {
                splitEditor.this$0.beforeEffectSelect();
                EffectPanel.access$1800(splitEditor.this$0, splitEditor.name);
                splitEditor.this$0.selEffect = EffectPanel.access$2000(splitEditor.this$0, splitEditor.name);
                splitEditor.this$0.selEffectTitle = splitEditor.label.getText() + " / " + splitEditor.textField.getText();
                EffectPanel.access$2400(splitEditor.this$0, false);
                splitEditor.this$0.afterEffectSelect();
                return;
            }
            EffectPanel.access$2500(splitEditor.this$0, splitEditor.name);
        }
}
