package com.fenrenix.net.WebStation;

import com.fenrenix.ui.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * About panel: an image in the centre, with version, system, Java and memory details listed below
 * it.
 */
public class WSAbout extends JPanel {
    WebStation ws;
    Dimension dim = new Dimension();
    Image aboutImage;

    public WSAbout(WebStation ws)
        {
        this.ws = ws;
        setBackground(Color.white);
        setLayout(new BorderLayout());
        ImagePanel ip = new ImagePanel();
		// The image is looked up with ip passed in as well as the path.
		aboutImage = ws.getLocalImage("/images/WebEnabler.gif",ip);
        // The alignment value 1 is passed through as it stands.
        ip.setImageAlignment(1);
        ip.setBgImage(aboutImage);
        ip.showBgImage(true);
        add(ip, BorderLayout.CENTER);

		String version = ws.getVersion();
		String copy = "Copyright \u00a9, Acme Software. All rights reserved.";
	      
	    JPanel p = new JPanel(new GridLayout(0,1));
	    JLabel L1 = new JLabel(version, SwingConstants.CENTER);
		L1.setFont(new Font("Arial", Font.PLAIN, 14));
		L1.setForeground(Color.black);
		p.add(L1);
	    JLabel L3 = new JLabel("Operating System: "+System.getProperty("os.name")
	                                          +" "+System.getProperty("os.version")
	                                           , SwingConstants.CENTER);
		L3.setFont(new Font("Arial", Font.PLAIN, 12));
		L3.setForeground(Color.black);
		p.add(L3);
	    JLabel L5 = new JLabel("Platform: "+System.getProperty("os.arch")
	                                           , SwingConstants.CENTER);
		L5.setFont(new Font("Arial", Font.PLAIN, 12));
		L5.setForeground(Color.black);
		p.add(L5);
	    JLabel L6 = new JLabel("Java Version: "+System.getProperty("java.version")
	                                       +" "+System.getProperty("java.vendor")
	                                           , SwingConstants.CENTER);
		L6.setFont(new Font("Arial", Font.PLAIN, 12));
		L6.setForeground(Color.black);
		p.add(L6);
	    // Memory values are raw byte counts, read once when the panel is built, so they do not
	    // update later.
	    JLabel L7 = new JLabel("Max Memory: "+Runtime.getRuntime().maxMemory()
	                                           , SwingConstants.CENTER);
		L7.setFont(new Font("Arial", Font.PLAIN, 12));
		L7.setForeground(Color.black);
		p.add(L7);
	    JLabel L8 = new JLabel("Total Memory: "+Runtime.getRuntime().totalMemory()
	                                           , SwingConstants.CENTER);
		L8.setFont(new Font("Arial", Font.PLAIN, 12));
		L8.setForeground(Color.black);
		p.add(L8);
	    JLabel L9 = new JLabel("Free Memory: "+Runtime.getRuntime().freeMemory()
	                                           , SwingConstants.CENTER);
		L9.setFont(new Font("Arial", Font.PLAIN, 12));
		L9.setForeground(Color.black);
		p.add(L9);
	    JLabel L10 = new JLabel(" "
	                                           , SwingConstants.CENTER);
		L10.setFont(new Font("Arial", Font.PLAIN, 12));
		L10.setForeground(Color.black);
		p.add(L10);
	    JLabel L2 = new JLabel(copy, SwingConstants.CENTER);
		L2.setFont(new Font("Arial", Font.PLAIN, 14));
		L2.setForeground(Color.black);
		p.add(L2);
	    
		add(p, BorderLayout.SOUTH);
		}
	}
