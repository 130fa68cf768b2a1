package com.fenrenix.net.WebStation;

import com.fenrenix.ui.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WSAbout extends JPanel {
    /**
     * Station that supplies the image and the version string.
     */
    WebStation ws;
    Image aboutImage;

    public WSAbout(WebStation ws)
        {
        this.ws = ws;
        setBackground(Color.white);
        setLayout(new BorderLayout());
        ImagePanel ip = new ImagePanel();
		// The image path is passed to the station's getLocalImage together with the panel that
		// displays the image.
		aboutImage = ws.getLocalImage("/images/WebEnabler.gif",ip);
        ip.setImageAlignment(ImagePanel.CENTERED);
        ip.setBgImage(aboutImage);
        ip.showBgImage(true);
        add(ip, BorderLayout.CENTER);

		String version = ws.getVersion();
		String copy = "Copyright \u00a9, Acme Software. All rights reserved.";
	      
	    // A GridLayout with zero rows and one column adds one equal-height row per label, so the
	    // labels stack in the order they are added.
	    JPanel p = new JPanel(new GridLayout(0,1));
	    JLabel versionLabel = new JLabel(version, SwingConstants.CENTER);
		versionLabel.setFont(new Font("Arial", Font.PLAIN, 14));
		versionLabel.setForeground(Color.black);
		p.add(versionLabel);
	    JLabel systemLabel = new JLabel("Operating System: "+System.getProperty("os.name")
	                                          +" "+System.getProperty("os.version")
	                                           , SwingConstants.CENTER);
		systemLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		systemLabel.setForeground(Color.black);
		p.add(systemLabel);
	    JLabel platformLabel = new JLabel("Platform: "+System.getProperty("os.arch")
	                                           , SwingConstants.CENTER);
		platformLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		platformLabel.setForeground(Color.black);
		p.add(platformLabel);
	    JLabel javaLabel = new JLabel("Java Version: "+System.getProperty("java.version")
	                                       +" "+System.getProperty("java.vendor")
	                                           , SwingConstants.CENTER);
		javaLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		javaLabel.setForeground(Color.black);
		p.add(javaLabel);
	    // Memory figures are raw byte counts from Runtime. They are read once when the panel is
	    // built and are not refreshed while it is shown.
	    JLabel maxMemoryLabel = new JLabel("Max Memory: "+Runtime.getRuntime().maxMemory()
	                                           , SwingConstants.CENTER);
		maxMemoryLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		maxMemoryLabel.setForeground(Color.black);
		p.add(maxMemoryLabel);
	    JLabel totalMemoryLabel = new JLabel("Total Memory: "+Runtime.getRuntime().totalMemory()
	                                           , SwingConstants.CENTER);
		totalMemoryLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		totalMemoryLabel.setForeground(Color.black);
		p.add(totalMemoryLabel);
	    JLabel freeMemoryLabel = new JLabel("Free Memory: "+Runtime.getRuntime().freeMemory()
	                                           , SwingConstants.CENTER);
		freeMemoryLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		freeMemoryLabel.setForeground(Color.black);
		p.add(freeMemoryLabel);
	    JLabel blankLabel = new JLabel(" "
	                                           , SwingConstants.CENTER);
		blankLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		blankLabel.setForeground(Color.black);
		p.add(blankLabel);
	    JLabel copyrightLabel = new JLabel(copy, SwingConstants.CENTER);
		copyrightLabel.setFont(new Font("Arial", Font.PLAIN, 14));
		copyrightLabel.setForeground(Color.black);
		p.add(copyrightLabel);
	    
		// The text column sits at the south edge, so the image in the centre takes whatever height
		// is left.
		add(p, BorderLayout.SOUTH);
		}
	}
