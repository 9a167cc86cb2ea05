/*
 * Stand-in for one class of a third-party printing library that no package registry serves:
 * only the members the program calls, printing through java.awt.print.
 */
package com.wildcrest.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Prints flows of components and tables on pages with margins, a header line and page
 * numbers; shows them in a print preview; with no printer installed it prints to a
 * PostScript file.
 */
public class J2Printer14 implements Pageable, Printable {

	private double left = 0.5, right = 0.5, top = 0.5, bottom = 0.5;

	private double previewScale = 1.0;

	private String leftHeader = "", centerHeader = "", rightHeader = "";

	private int headerStyle = 1;

	private int footerStyle = 1;

	private boolean crossPlatformDialogs;

	private final List flows = new ArrayList();

	/** Pages of slices, laid out for pageFormat. */
	private List pages;

	private PageFormat pageFormat;

	/** One slice of a part on a page. */
	private static class Slice {
		Flowable part;
		int from, to;
		double scale, y;
		boolean header;
	}

	/** The key is the licence of the library replaced here; it is not used. */
	public J2Printer14(String key) {
	}

	/** Margins in inches. */
	public void setLeftMargin(double inches) {
		left = inches;
		pages = null;
	}

	public void setRightMargin(double inches) {
		right = inches;
		pages = null;
	}

	public void setTopMargin(double inches) {
		top = inches;
		pages = null;
	}

	public void setBottomMargin(double inches) {
		bottom = inches;
		pages = null;
	}

	/** The scale of the pages in the print preview (1.0 = 72 pixels per inch). */
	public void setPrintPreviewScale(double scale) {
		previewScale = scale > 0 ? scale : 1.0;
	}

	public void setLeftHeader(String text) {
		leftHeader = text == null ? "" : text;
	}

	public void setCenterHeader(String text) {
		centerHeader = text == null ? "" : text;
	}

	public void setRightHeader(String text) {
		rightHeader = text == null ? "" : text;
	}

	/** 0: no line below the header; other values: a line. */
	public void setHeaderStyle(int style) {
		headerStyle = style;
	}

	/** 0: no footer; other values: "Page n of m" at the bottom. */
	public void setFooterStyle(int style) {
		footerStyle = style;
		pages = null;
	}

	/** True uses the Swing print dialog instead of the system one. */
	public void setCrossPlatformDialogs(boolean crossPlatform) {
		crossPlatformDialogs = crossPlatform;
	}

	/** Adds a flow of parts; each flow starts on a new page. */
	public void addPageable(J2FlowPrinter flow) {
		flows.add(flow);
		pages = null;
	}

	private PageFormat format() {
		if (pageFormat == null) {
			PageFormat pf = new PageFormat();
			Paper paper = pf.getPaper();
			double w = paper.getWidth(), h = paper.getHeight();
			paper.setImageableArea(left * 72, top * 72, Math.max(72, w - (left + right) * 72), Math.max(72, h - (top + bottom) * 72));
			pf.setPaper(paper);
			pageFormat = pf;
		}
		return pageFormat;
	}

	private int headerBand() {
		return leftHeader.length() + centerHeader.length() + rightHeader.length() > 0 ? 20 : 0;
	}

	private int footerBand() {
		return footerStyle != 0 ? 18 : 0;
	}

	/** Lays the flows out on pages. */
	private List layout() {
		if (pages != null)
			return pages;
		pageFormat = null;
		PageFormat pf = format();
		double width = pf.getImageableWidth();
		double avail = pf.getImageableHeight() - headerBand() - footerBand();
		pages = new ArrayList();
		for (int k = 0; k < flows.size(); k++) {
			List page = new ArrayList();
			double y = 0;
			List parts = ((J2FlowPrinter) flows.get(k)).flowables;
			for (int p = 0; p < parts.size(); p++) {
				Flowable part = (Flowable) parts.get(p);
				double s = part.getScale(width);
				int total = part.getHeight();
				int from = 0;
				do {
					boolean header = part.hasHeader(from) && part.getHeaderHeight() > 0;
					double hh = header ? part.getHeaderHeight() * s : 0;
					int room = (int) Math.floor((avail - y - hh) / s);
					if (room < 8 && y > 0) {
						pages.add(page);
						page = new ArrayList();
						y = 0;
						continue;
					}
					int to = total == 0 ? 0 : part.nextBreak(from, room);
					Slice slice = new Slice();
					slice.part = part;
					slice.from = from;
					slice.to = to;
					slice.scale = s;
					slice.y = y;
					slice.header = header;
					page.add(slice);
					y += hh + (to - from) * s;
					from = to;
					if (from < total) {
						pages.add(page);
						page = new ArrayList();
						y = 0;
					}
				} while (from < total);
			}
			pages.add(page);
		}
		return pages;
	}

	public int getNumberOfPages() {
		return layout().size();
	}

	public PageFormat getPageFormat(int pageIndex) {
		return format();
	}

	public Printable getPrintable(int pageIndex) {
		return this;
	}

	public int print(Graphics graphics, PageFormat pf, int pageIndex) throws PrinterException {
		List all = layout();
		if (pageIndex < 0 || pageIndex >= all.size())
			return NO_SUCH_PAGE;
		PageFormat f = format();
		Graphics2D g = (Graphics2D) graphics.create();
		g.translate(f.getImageableX(), f.getImageableY());
		double width = f.getImageableWidth();
		g.setColor(Color.black);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
		FontMetrics fm = g.getFontMetrics();
		if (headerBand() > 0) {
			g.drawString(leftHeader, 0, fm.getAscent());
			g.drawString(centerHeader, (int) (width - fm.stringWidth(centerHeader)) / 2, fm.getAscent());
			g.drawString(rightHeader, (int) width - fm.stringWidth(rightHeader), fm.getAscent());
			if (headerStyle != 0)
				g.drawLine(0, fm.getHeight() + 2, (int) width, fm.getHeight() + 2);
		}
		if (footerBand() > 0) {
			String footer = "Page " + (pageIndex + 1) + " of " + all.size();
			g.drawString(footer, (int) (width - fm.stringWidth(footer)) / 2, (int) f.getImageableHeight() - fm.getDescent());
		}
		List page = (List) all.get(pageIndex);
		for (int i = 0; i < page.size(); i++) {
			Slice s = (Slice) page.get(i);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.translate(s.part.getX(width, s.scale), headerBand() + s.y);
			g2.scale(s.scale, s.scale);
			if (s.header) {
				s.part.paintHeader(g2);
				g2.translate(0, s.part.getHeaderHeight());
			}
			s.part.paint(g2, s.from, s.to);
			g2.dispose();
		}
		g.dispose();
		return PAGE_EXISTS;
	}

	/**
	 * Prints through the print dialog; with no printer installed, asks for a file and prints
	 * PostScript into it. Answers whether it printed.
	 */
	public boolean print() {
		try {
			if (PrintServiceLookup.lookupPrintServices(null, null).length == 0) {
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle("Print to File");
				fc.setSelectedFile(new File("print.ps"));
				if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
					return false;
				return printToFile(fc.getSelectedFile());
			}
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPageable(this);
			if (!(crossPlatformDialogs ? job.printDialog(new javax.print.attribute.HashPrintRequestAttributeSet()) : job.printDialog()))
				return false;
			job.print();
			return true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/** Prints the pages as PostScript into the file. */
	public boolean printToFile(File file) throws PrinterException, IOException {
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
		if (factories.length == 0)
			throw new PrinterException("No PostScript output available");
		FileOutputStream out = new FileOutputStream(file);
		try {
			StreamPrintService service = factories[0].getPrintService(out);
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintService(service);
			job.setPageable(this);
			job.print();
			return true;
		} finally {
			out.close();
		}
	}

	/** Draws one page into an image at the preview scale. */
	public BufferedImage renderPage(int pageIndex) {
		PageFormat f = format();
		int w = (int) Math.ceil(f.getWidth() * previewScale), h = (int) Math.ceil(f.getHeight() * previewScale);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.scale(previewScale, previewScale);
		try {
			print(g, f, pageIndex);
		} catch (PrinterException e) {
		}
		g.dispose();
		return img;
	}

	/** Shows the pages in a window, one below the other, with Print and Close buttons. */
	public void showPrintPreviewDialog() {
		final JDialog dialog = new JDialog((java.awt.Frame) null, "Print Preview", true);
		JPanel pagesPanel = new JPanel();
		pagesPanel.setLayout(new BoxLayout(pagesPanel, BoxLayout.Y_AXIS));
		pagesPanel.setBackground(Color.gray);
		for (int i = 0; i < getNumberOfPages(); i++) {
			JLabel page = new JLabel(new ImageIcon(renderPage(i)));
			page.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 6, 6, 6));
			pagesPanel.add(page);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton print = new JButton("Print...");
		print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
				print();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		buttons.add(new JLabel(getNumberOfPages() + " page(s)"));
		buttons.add(print);
		buttons.add(close);
		JScrollPane scroll = new JScrollPane(pagesPanel);
		scroll.getVerticalScrollBar().setUnitIncrement(24);
		dialog.getContentPane().add(scroll, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(new Dimension(720, 800));
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
}
