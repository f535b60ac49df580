# stage 28, final boss: a tower; row 16 right, down to row 39 left, down to row 67; boss 36 (state 80) at col 44, the portal (the way out) at col 36
M 64 69
S 0 16 60 2
P 58 24 6
P 58 32 6
S 20 39 44 2
P 14 46 6
P 8 53 6
P 2 60 6
S 0 67 64 2
O 2 15 1
O 10 15 14
O 20 15 37
O 32 15 39
O 30 38 32
O 26 39 4
O 50 38 27
O 36 67 97
O 44 66 36
