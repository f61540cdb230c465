/*
 * Shows a Swing window with a styled text pane below a toolbar. The toolbar's four buttons bold or
 * italicize the selection, insert a bullet at the caret, or save the text through a save dialog.
 * The constructor builds the frame and wires each button to a private handler. All handlers work
 * on the one shared text pane and run on the Swing event thread, which is also where main creates
 * the frame.
 */
package de.valrevan;

import java.awt.BorderLayout;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class WYSIWYGEditor extends JFrame {

    private JTextPane textPane;
    private JFileChooser fileChooser;

    public WYSIWYGEditor() {
        setTitle("WYSIWYG Editor");
        setSize(800, 600);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);

        textPane = new JTextPane();
        // A single chooser is kept for the frame's lifetime, so the save dialog reopens in the
        // directory used last.
        fileChooser = new JFileChooser();

        JScrollPane scrollPane = new JScrollPane(textPane);
        add(scrollPane, BorderLayout.CENTER);

        JToolBar toolBar = createToolBar();
        add(toolBar, BorderLayout.NORTH);
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();

        JButton boldButton = new JButton("Bold");
        boldButton.addActionListener(e -> toggleStyle(StyleConstants.Bold));

        JButton italicButton = new JButton("Italic");
        italicButton.addActionListener(e -> toggleStyle(StyleConstants.Italic));

        JButton bulletButton = new JButton("Bullet");
        bulletButton.addActionListener(e -> insertBulletPoint());

        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(e -> saveToFile());

        toolBar.add(boldButton);
        toolBar.add(italicButton);
        toolBar.add(bulletButton);
        toolBar.add(saveButton);

        return toolBar;
    }

    /**
     * Whether to set or clear the style is decided by the first selected character alone, and the
     * result is applied to the whole selection. For example, if the selection is 5..12 and
     * position 5 is bold, all 7 characters lose bold even if some were plain. With an empty
     * selection (start equals end), nothing changes.
     */
    private void toggleStyle(Object style) {
        StyledDocument doc = textPane.getStyledDocument();
        int start = textPane.getSelectionStart();
        int end = textPane.getSelectionEnd();

        if (start != end) {
            Element element = doc.getCharacterElement(start);
            AttributeSet as = element.getAttributes();
            SimpleAttributeSet sas = new SimpleAttributeSet();
            boolean alreadySet = as.containsAttribute(style, Boolean.TRUE);
            sas.addAttribute(style, !alreadySet);
            // Passing false merges this one attribute into the existing ones, so toggling bold
            // keeps any italic already on the text, and the reverse.
            doc.setCharacterAttributes(start, end - start, sas, false);
        }
    }

    private void insertBulletPoint() {
        try {
            // Inserts the bullet and a space at the caret with no attributes and no line break, so
            // a bullet placed mid-line stays mid-line.
            textPane.getDocument().insertString(textPane.getCaretPosition(), "\u2022 ", null);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    private void saveToFile() {
        int option = fileChooser.showSaveDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {
            try (FileWriter writer = new FileWriter(fileChooser.getSelectedFile())) {
                // getText returns plain text, so bold and italic set through toggleStyle are not
                // written. FileWriter replaces an existing file without asking and uses the
                // default charset.
                writer.write(textPane.getText());
            } catch (IOException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            WYSIWYGEditor editor = new WYSIWYGEditor();
            editor.setVisible(true);
        });
    }
}
