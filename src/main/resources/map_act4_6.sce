# stage 24, boss: terraces down from row 12 to row 61; boss 33 (state 80) at col 88, the portal (the way out) at col 80
M 96 63
S 0 12 20 51
S 20 24 20 39
S 40 38 20 25
S 60 61 36 2
P 60 46 6
P 66 54 6
O 3 11 1
O 10 11 39
O 26 23 27
O 30 24 4
O 34 23 37
O 46 37 32
O 54 37 39
O 62 45 10
O 80 61 97
O 88 60 33
