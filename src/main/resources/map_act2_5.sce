# stage 10: terraces down from row 12 to row 38; a stamper under a block (cols 58-63)
M 116 40
S 0 12 30 28
S 30 18 20 22
S 50 24 20 16
S 70 31 20 9
S 90 38 26 2
S 58 16 6 2
S 73 30 2 1
P 75 29 5
O 3 11 1
O 15 11 29
O 22 11 31
O 38 17 35
O 40 18 81
O 45 18 4
O 56 23 25
O 60 18 89
O 66 23 29
O 76 30 31
O 77 28 14
O 84 30 35
O 115 37 2
