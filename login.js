login("%account%", "%password%", "%character%");
